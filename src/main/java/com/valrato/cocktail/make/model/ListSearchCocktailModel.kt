/*
 * Gson leaves list or total null when the JSON omits them.
 */
package com.valrato.cocktail.make.model

/**
 * One page of search results and the number of matches in all.
 */
class ListSearchCocktailModel {
    var list: ArrayList<Cocktail>? = null
    var total: Int? = null
}
