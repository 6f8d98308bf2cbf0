package com.valrato.cocktail.make.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valrato.cocktail.make.fragment.CocktailFragment;
import com.valrato.cocktail.make.fragment.CocktailListFragment;
import com.valrato.cocktail.make.fragment.IngredientSelectFragment;
import com.valrato.cocktail.make.util.Constants;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter {

    @Override
    public int getCount() {
        // The page count follows the Constants page list. A null list throws NullPointerException.
        ArrayList<String> pages = Constants.INSTANCE.getPages();
        if (pages == null) {
            throw new NullPointerException();
        }
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 is CocktailListFragment and position 2 is IngredientSelectFragment. Any other
        // position, including 0, gives CocktailFragment for all cocktails. Titles come from the same page list, so its
        // order must match this mapping.
        return position == 1 ? CocktailListFragment.Companion.newInstance() : position == 2
                ?IngredientSelectFragment.Companion.newInstance():CocktailFragment.Companion.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Constants.INSTANCE.getPages().get(position);
    }

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
