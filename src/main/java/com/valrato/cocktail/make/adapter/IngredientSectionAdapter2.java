/*
 * Renders one ListIngredient as a section of a sectioned RecyclerView: a header row with the
 * section name, an indicator icon and a divider, followed by one row per Ingredient. The section's
 * expand flag drives both the header's look and how many item rows the base class asks for, so
 * when the flag is true only the header shows. Taps on the header pass the whole section to the
 * listener, and taps on an item pass that Ingredient. This class never changes the expand or
 * select flags itself; it only reads them on each bind.
 */
package com.valrato.cocktail.make.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrato.cocktail.make.R;
import com.valrato.cocktail.make.ViewIds;
import com.valrato.cocktail.make.custom.CocktailViewHolder;
import com.valrato.cocktail.make.model.Ingredient;
import com.valrato.cocktail.make.model.ListIngredient;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public final class IngredientSectionAdapter2 extends StatelessSection {

    /**
     * Used only for resources and the theme when coloring item rows.
     */
    private final Activity activity;

    private final OnIngredientSectionListener listener;

    private final ListIngredient ingredient;

    /**
     * Callback for taps; both header and item taps are skipped when the listener is null.
     */
    public interface OnIngredientSectionListener {
        void onSectionClick(ListIngredient section);

        void onIngredientClick(Ingredient ingredient);
    }

    /**
     * Each view lookup is guarded, so a header layout that lacks tvHeader, imvExpand or
     * viewDivider still binds whatever views it does have.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        TextView tvName;
        if (!(holder == null ||
                (holder.itemView == null) ||
                (holder.itemView.findViewById(ViewIds.tvHeader)) == null)) {
            tvName = holder.itemView.findViewById(ViewIds.tvHeader);
            ListIngredient ingredient = this.ingredient;
            tvName.setText(ingredient != null ? ingredient.getName() : null);
        }
        // Expand true gives icon_cong and a visible divider; this is also the state in which
        // getContentItemsTotal returns zero, so no item rows follow the header.
        if (this.ingredient.getExpand()) {
            if (!(holder == null ||
                    (holder.itemView == null) ||
                    (holder.itemView.findViewById(ViewIds.imvExpand)) == null)) {
                ImageView imageView;
                imageView = holder.itemView.findViewById(ViewIds.imvExpand);
                imageView.setImageResource(R.drawable.icon_cong);
            }

            if (!(holder == null ||
                    (holder.itemView == null) ||
                    (holder.itemView.findViewById(ViewIds.viewDivider)) == null)) {
                View view = holder.itemView.findViewById(ViewIds.viewDivider);
                view.setVisibility(View.VISIBLE);
            }

        } else {
            // Expand false gives icon_tru and removes the divider with GONE, so it takes no space
            // while the item rows are listed below.
            if (!(holder == null ||
                    (holder.itemView == null) ||
                    (holder.itemView.findViewById(ViewIds.imvExpand)) == null)) {
                ImageView imageView;
                imageView = holder.itemView.findViewById(ViewIds.imvExpand);
                imageView.setImageResource(R.drawable.icon_tru);
            }

            if (!(holder == null ||
                    (holder.itemView == null) ||
                    (holder.itemView.findViewById(ViewIds.viewDivider)) == null)) {
                View view = holder.itemView.findViewById(ViewIds.viewDivider);
                view.setVisibility(View.GONE);
            }
        }
        if (!(holder == null ||
                (holder.itemView == null))) {
            // The header listener is set again on every bind and reads the listener and the
            // section through the getters at tap time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnIngredientSectionListener onIngredientSectionListener = getListener();
                    if (onIngredientSectionListener != null) {
                        onIngredientSectionListener.onSectionClick(getIngredient());
                    }
                }
            });
        }

    }

    public final OnIngredientSectionListener getListener() {
        return listener;
    }

    public final ListIngredient getIngredient() {
        return ingredient;
    }

    /**
     * position is the index inside this section's list, as supplied by the sectioned base class,
     * not the adapter-wide position.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView textView = holder.itemView.findViewById(ViewIds.tvName);
        List<Ingredient> list = ingredient.getList();
        textView.setText(list != null && list.get(position) != null
                ? list.get(position).getName() : null);

        // The select flag is a Boolean; a null value ends the bind with a NullPointerException
        // instead of picking a style.
        Boolean selected = list != null ?
                (list.get(position)).getSelect() : null;
        if (selected == null) {
            throw new NullPointerException();
        }
        // Selected gives a primary-color background, white text and a visible check mark.
        if (selected) {
            // Resources.getColor with a theme exists from API 23; older devices use the overload
            // without a theme, which resolves the same color resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.itemView.findViewById(ViewIds.tvName)
                        .setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary, activity.getTheme()));
                TextView textView2 = holder.itemView.findViewById(ViewIds.tvName);
                textView2.setTextColor(activity.getResources().getColor(android.R.color.white, activity.getTheme()));
            } else {
                holder.itemView.findViewById(ViewIds.tvName)
                        .setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                TextView textView3 = holder.itemView.findViewById(ViewIds.tvName);
                textView3.setTextColor(activity.getResources().getColor(android.R.color.white));
            }
            ImageView imageView = holder.itemView.findViewById(ViewIds.imvCheck);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Unselected gives a transparent background, text_color text and a hidden check mark,
            // which also clears any selected style left on a recycled row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.itemView.findViewById(ViewIds.tvName)
                        .setBackgroundColor(activity.getResources().getColor(android.R.color.transparent, activity.getTheme()));
                TextView textView4 = holder.itemView.findViewById(ViewIds.tvName);
                textView4.setTextColor(activity.getResources().getColor(R.color.text_color, activity.getTheme()));
            } else {
                holder.itemView.findViewById(ViewIds.tvName)
                        .setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                TextView textView5 = holder.itemView.findViewById(ViewIds.tvName);
                textView5.setTextColor(activity.getResources().getColor(R.color.text_color));
            }
            ImageView imageView = holder.itemView.findViewById(ViewIds.imvCheck);
            imageView.setVisibility(View.GONE);
        }
        // At tap time the handler looks the ingredient up again in the section's current list,
        // using the position captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnIngredientSectionListener onIngredientSectionListener = getListener();
                if (onIngredientSectionListener != null) {
                    ListIngredient section = getIngredient();
                    List<Ingredient> list = section != null ? section.getList() : null;
                    Ingredient data = list != null ? list.get(position) : null;
                    if (data == null) {
                        throw new NullPointerException();
                    }
                    onIngredientSectionListener.onIngredientClick(data);
                }
            }
        });
    }

    /**
     * Returns the list size only when the section exists, has a list and its expand flag is false,
     * and 0 otherwise; a five-ingredient section reports 5 with expand false and 0 with expand
     * true.
     */
    @Override
    public int getContentItemsTotal() {
        if (ingredient != null) {
            if ((ingredient.getList() != null)
                    && !(ingredient != null ? ingredient.getExpand() : null)) {
                ListIngredient section = ingredient;
                List<Ingredient> list = section.getList();
                if (list == null) {
                    throw new NullPointerException();
                }
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CocktailViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CocktailViewHolder(view);
    }

    public IngredientSectionAdapter2(Activity activity, ListIngredient ingredient, OnIngredientSectionListener listener) {
        // row_home2 and row_ingredients_header are handed to the base class. Both view holder
        // methods wrap
        // views in CocktailViewHolder, so either layout gets the same holder type.
        super(new SectionParameters.Builder(R.layout.row_home2)
                .headerResourceId(R.layout.row_ingredients_header)
                .build());
        this.activity = activity;
        this.ingredient = ingredient;
        this.listener = listener;
    }
}
