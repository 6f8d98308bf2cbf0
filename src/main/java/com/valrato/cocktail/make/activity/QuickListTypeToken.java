/*
 * Supplies Gson with the full generic type ArrayList of QuickList, which a plain class literal
 * would lose to erasure.
 */
package com.valrato.cocktail.make.activity;

import com.valrato.cocktail.make.model.QuickList;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// Type token for parsing the quick list JSON into a list of QuickList items.
public final class QuickListTypeToken extends TypeToken<ArrayList<QuickList>> {
    QuickListTypeToken() {
    }
}
