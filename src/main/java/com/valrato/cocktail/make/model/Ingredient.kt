/*
 * select marks an ingredient chosen for the ingredient search.
 */
package com.valrato.cocktail.make.model

class Ingredient {
    var id: String? = null
    var name: String? = null
    var select: Boolean = false
}
