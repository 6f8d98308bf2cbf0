/*
 * Each field is stored one to one as a column of BookmarkRepository.
 */
package com.valrato.cocktail.make.model

/**
 * A cocktail's recipe page; quickList holds the quick list as JSON text.
 */
class Detail {
    var id: String? = null
    var name: String? = null
    var image: String? = null
    var content: String? = null
    var quickList: String? = null
}
