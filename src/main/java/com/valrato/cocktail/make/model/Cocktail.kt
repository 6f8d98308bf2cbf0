package com.valrato.cocktail.make.model

/**
 * A cocktail of a list. An empty one (no id or name) is a slot for a native ad.
 */
class Cocktail {
    var id: String? = null
    var name: String? = null
    var image: String? = null
}
