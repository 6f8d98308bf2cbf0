/*
 * expand starts true, so a new section keeps its items hidden. listSearch gives an empty list when
 * list is null.
 */
package com.valrato.cocktail.make.model

/**
 * A section of ingredients. IngredientSectionAdapter2 shows its items only while expand is false.
 */
class ListIngredient {
    var name: String? = null
    var list: ArrayList<Ingredient>? = null
    var expand: Boolean = true

    // The selected ingredients of this section
    fun listSearch(): List<Ingredient> = list?.filter { it.select } ?: emptyList()
}
