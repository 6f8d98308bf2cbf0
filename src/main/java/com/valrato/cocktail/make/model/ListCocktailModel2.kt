/*
 * Gson leaves list or total null when the JSON omits them.
 */
package com.valrato.cocktail.make.model

/**
 * One page of cocktails and the number of cocktails in the whole list.
 */
class ListCocktailModel2 {
    var list: ArrayList<Cocktail>? = null
    var total: Int? = null
}
