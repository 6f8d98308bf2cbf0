/*
 * A bare holder; CocktailAdapter looks up row views again on each bind.
 */
package com.valrato.cocktail.make.custom

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CocktailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
