/*
 * An AppCompatImageView that adds no behaviour of its own; the JvmOverloads constructors let
 * layouts inflate it.
 */
package com.valrato.cocktail.make.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CockTailImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
