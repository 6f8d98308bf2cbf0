/*
 * Shows a list of Ingredient names in rows inflated from row_polular_alcohol and reports row taps,
 * by position, to a CocktailAdapterListener. The activity passed to the constructor is not stored;
 * rows are inflated with the parent's context.
 */
package com.valrato.cocktail.make.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrato.cocktail.make.R;
import com.valrato.cocktail.make.ViewIds;
import com.valrato.cocktail.make.custom.CocktailAdapterListener;
import com.valrato.cocktail.make.custom.CocktailViewHolder;
import com.valrato.cocktail.make.model.Ingredient;

import java.util.List;

public final class PopularAlcoholAdapter extends RecyclerView.Adapter<CocktailViewHolder> {

    private final List<Ingredient> ingredients;
    /**
     * May be null, in which case taps are ignored.
     */
    private CocktailAdapterListener listener;

    public PopularAlcoholAdapter(Activity mActivity, List<Ingredient> ingredients, CocktailAdapterListener listener) {
        this.ingredients = ingredients;
        this.listener = listener;
    }

    public final CocktailAdapterListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(final CocktailViewHolder holder, final int position) {
        // A null entry leaves the name untouched, but the click listener is still set.
        if ((ingredients != null ? ingredients.get(position) : null) != null) {
            TextView textView = holder.itemView.findViewById(ViewIds.tvName);
            textView.setText((ingredients != null ? ingredients.get(position) : null).getName());
        }
        // onItemClick receives the position captured at bind, and the listener is read through the
        // getter at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CocktailAdapterListener cocktailAdapterListener = getListener();
                if (cocktailAdapterListener != null) {
                    cocktailAdapterListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return ingredients == null ? 0 : ingredients.size();
    }

    @Override
    public CocktailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_polular_alcohol, parent, false);
        return new CocktailViewHolder(view);
    }
}
