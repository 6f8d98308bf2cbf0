/*
 * Only builds strings and makes no requests itself. baseUrl reads the preferences on every call,
 * so a new base URL counts from the next URL built. Paths are appended directly, so the base must
 * end with a slash.
 */
package com.valrato.cocktail.make.repository

import android.content.Context
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.util.ImageUrlBuilder
import java.net.URLEncoder

/**
 * Builds the cocktail API's URLs on the base-URL setting (KEY_BASE_URL, default api_base_url).
 */
class CocktailRepository private constructor(private val context: Context) {

    fun baseUrl(): String =
        ImageUrlBuilder.prefs(context).getString(KEY_BASE_URL, null) ?: context.getString(R.string.api_base_url)

    fun ingredientListUrl() = baseUrl() + "ingredients"

    // The popular alcohols
    fun fetchAllCocktails() = baseUrl() + "alcohols"

    fun fetchCocktailsByType(type: Int) = baseUrl() + "alcohols?type=$type"

    // category: an ingredient id, a "[id,id]" list of ids, or blank for all cocktails
    fun fetchCocktails(category: String, limit: Int, offset: Int) =
        baseUrl() + "cocktails?category=${encode(category)}&limit=$limit&offset=$offset"

    /**
     * Paging by limit and offset, the same as fetchCocktails.
     */
    fun searchCocktail(keyword: String, limit: Int, offset: Int) =
        baseUrl() + "search?keyword=${encode(keyword)}&limit=$limit&offset=$offset"

    fun fetchCocktailDetail(id: String, source: String) =
        baseUrl() + "cocktail?id=${encode(id)}&source=${encode(source)}"

    /**
     * Values are form-encoded as UTF-8, so "gin & tonic" becomes "gin+%26+tonic" and "[1,2]"
     * becomes "%5B1%2C2%5D".
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    companion object {
        const val KEY_BASE_URL = "base_url"

        // The repository keeps no state of its own, so each caller may have its own
        @JvmStatic
        fun getInstance(context: Context) = CocktailRepository(context.applicationContext)
    }
}
