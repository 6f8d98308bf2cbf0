package com.valrato.cocktail.make.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The loading indicator laid over a screen; its children come from the layout.
 */
class LoadingDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
