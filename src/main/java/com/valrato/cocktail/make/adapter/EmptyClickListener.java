/*
 * A single shared instance lets a row replace any earlier click listener with one that does
 * nothing.
 */
package com.valrato.cocktail.make.adapter;

import android.view.View;

/* Click listener that ignores clicks. */
final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
    }
}
