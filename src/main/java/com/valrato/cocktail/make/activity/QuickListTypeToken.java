package com.valrato.cocktail.make.activity;

import b.b.c.x.a_2;

import com.valrato.cocktail.make.model.QuickList;

import java.util.ArrayList;

// Type token for parsing the quick list JSON into a list of QuickList items.
public final class QuickListTypeToken extends a_2<ArrayList<QuickList>> {
    QuickListTypeToken() {
    }
}
