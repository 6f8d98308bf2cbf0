/*
 * Shared keys and values. They are plain vals, not const, so Java reads them through getters on
 * Constants.INSTANCE.
 */
package com.valrato.cocktail.make.util

object Constants {
    // Intent extra: the id of the cocktail a detail page shows
    val cocktailIdKey = "cocktail_id"
    // Fragment argument: an ingredient id, a "[id,id]" list, or blank for all cocktails
    val categoryKey = "category"
    // Fragment argument: the title shown while the fragment is on top
    val keyTitle = "title"
    // Intent extra that resets the launch counter of the detail page
    val resetFlagKey = "reset_flag"
    // The source the detail request names
    val sourceKey = "android"
    /**
     * Request code of the detail page, whose result may be resultCodeFavoriteChanged.
     */
    val REQUEST_CODE_DETAIL = 100
    // Result of a detail page: bookmarks may have changed
    val resultCodeFavoriteChanged = 2
    // Banner clicks are counted within this interval
    val adIntervalMillis = 60 * 60 * 1000L
    // Titles of the main tabs, in pager order
    val pages = arrayListOf("Top 100", "Popular", "Find by ingredients")
}
