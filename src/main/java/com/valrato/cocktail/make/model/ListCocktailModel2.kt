package com.valrato.cocktail.make.model

import com.google.gson.annotations.SerializedName

/**
 * One page of cocktails and the number of cocktails in the whole list.
 */
class ListCocktailModel2 {
    var list: ArrayList<Cocktail>? = null
    @field:SerializedName("total")
    var toTal: Int? = null
}
