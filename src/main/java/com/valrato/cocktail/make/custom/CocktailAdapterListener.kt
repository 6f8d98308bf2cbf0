/*
 * Receives the adapter position of a tapped cocktail row.
 */
package com.valrato.cocktail.make.custom

interface CocktailAdapterListener {
    fun onItemClick(position: Int)
}
