/*
 * A recipe's quick list, stored in Detail.quickList as JSON text.
 */
package com.valrato.cocktail.make.model

class QuickList {
    var image: String? = null
    var list: ArrayList<Ingredient>? = null
}
