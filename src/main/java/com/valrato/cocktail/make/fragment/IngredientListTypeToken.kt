/*
 * Captures ArrayList<Ingredient> as a runtime type for Gson list deserialization.
 */
package com.valrato.cocktail.make.fragment

import com.valrato.cocktail.make.model.Ingredient
import com.google.gson.reflect.TypeToken

class IngredientListTypeToken : TypeToken<ArrayList<Ingredient>>() {
}
