/*
 * Row callbacks for lists whose rows can be opened or deleted by position.
 */
package com.valrato.cocktail.make.custom

interface CocktailActionListener {
    fun onItemClick(position: Int)

    fun onDeleteClick(position: Int)
}
