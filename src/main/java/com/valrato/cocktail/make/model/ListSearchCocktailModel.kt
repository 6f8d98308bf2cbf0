package com.valrato.cocktail.make.model

import com.google.gson.annotations.SerializedName

/**
 * One page of search results and the number of matches in all.
 */
class ListSearchCocktailModel {
    var list: ArrayList<Cocktail>? = null
    @field:SerializedName("total")
    var toTal: Int? = null
}
