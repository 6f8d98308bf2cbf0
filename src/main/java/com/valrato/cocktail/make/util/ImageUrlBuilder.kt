/*
 * Every read and write goes to the one private preferences file, cocktail_settings, which
 * CocktailRepository also reads its base URL from. Writes use apply, which updates memory at once
 * and saves in the background. Callers pass the key fields in.
 */
package com.valrato.cocktail.make.util

import android.content.Context
import android.content.SharedPreferences
import com.valrato.cocktail.make.repository.CocktailRepository

/**
 * Settings kept in SharedPreferences: the ad counters, and the image addresses.
 */
object ImageUrlBuilder {
    val launchCountKey = "launch_count"
    val adCounterKey = "ad_counter"
    val adTimeKey = "ad_time"
    val imageBaseKey = "image_base_url"
    val imageSize = "medium"

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("cocktail_settings", Context.MODE_PRIVATE)

    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    /**
     * An unset counter reads 0 and an unset time reads 0L, so a first run looks like no clicks
     * made long ago.
     */
    fun getAdCount(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    fun getLastAdTime(context: Context, key: String): Long = prefs(context).getLong(key, 0L)

    fun saveAdTime(context: Context, key: String, time: Long) {
        prefs(context).edit().putLong(key, time).apply()
    }

    // The address set under key, else the images folder of the cocktail API
    fun buildImageBaseUrl(context: Context, key: String): String =
        prefs(context).getString(key, null) ?: CocktailRepository.getInstance(context).baseUrl() + "images/"

    /**
     * With no image_base_url set and an API base of B, buildBaseUrl(context, "medium") gives B +
     * "images/medium/".
     */
    fun buildBaseUrl(context: Context, imageSize: String): String =
        buildImageBaseUrl(context, imageBaseKey) + imageSize + "/"
}
