/*
 * Tests of the recipe screen, CocktailDetailActivity, which is opened with a cocktail id in the
 * Constants.cocktailIdKey extra. The recipe is read back from the WebView's last
 * loadDataWithBaseURL call. That value stays null until a page is shown, so it tells a loaded page
 * apart from an error. Bookmarks are written straight into the app's bookmark repository, and the
 * base URL is switched to deadUrl to show that a page or list was built without the API.
 */
package com.valrato.cocktail.make

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.valrato.cocktail.make.activity.CocktailDetailActivity
import com.valrato.cocktail.make.fragment.BookmarkFragment
import com.valrato.cocktail.make.model.Detail
import com.valrato.cocktail.make.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DetailTest : AppTest() {

    /**
     * Returns right after setup without waiting, so each caller waits for the page or for the
     * error as it needs.
     */
    private fun open(id: String): CocktailDetailActivity {
        val intent = Intent(app, CocktailDetailActivity::class.java).putExtra(Constants.cocktailIdKey, id)
        return Robolectric.buildActivity(CocktailDetailActivity::class.java, intent).setup().get()
    }

    private fun CocktailDetailActivity.page(): String? =
        shadowOf(findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data

    private fun openLoaded(id: String) = open(id).also { activity -> waitUntil("the recipe") { activity.page() != null } }

    /**
     * The bookmark's content, "<p>Stir</p>", differs from the server's recipe, so a page that
     * shows it came from the bookmark.
     */
    private fun bookmark(id: String, name: String) =
        app.getBookmarkRepository().addBookmark(Detail().apply { this.id = id; this.name = name; content = "<p>Stir</p>"; quickList = "[]" })

    @Test
    fun pageShowsNameContentAndQuickListFromTheApi() {
        val activity = openLoaded("3")
        val page = activity.page()!!
        assertTrue(page.contains("<h1>Cosmopolitan</h1>"))
        assertTrue(page.contains("<p>Shake the vodka, triple sec, cranberry and \u00bd lime with ice; strain.</p>"))
        // The quick-list entry is an asset image followed by a link, and the match includes the
        // double space between them.
        assertTrue(page.contains("<img src=\"file:///android_asset/images/quick/shaker.png\"  alt=\"\"/> <a class=\"link\" href=\"#\" id=\"\">Cocktail shaker</a>"))
        assertEquals("Cosmopolitan", activity.findViewById<TextView>(R.id.textView).text.toString())
    }

    @Test
    fun loadErrorShowsItsTextAndRetryLoads() {
        val unknown = open("999")
        waitUntil("the error") { unknown.findViewById<View>(R.id.layoutEmpty).visibility == View.VISIBLE }
        // An id the server does not know still ends in the error layout, and the layout shows this
        // text.
        assertEquals("Cocktail 999 was not found", unknown.findViewById<TextView>(R.id.tvErrorMessage).text.toString())

        // A failed connection leaves no page at all until Retry reloads it from the restored URL.
        setBaseUrl(deadUrl)
        val activity = open("3")
        waitUntil("the error") { activity.findViewById<View>(R.id.layoutEmpty).visibility == View.VISIBLE }
        assertNull(activity.page())
        setBaseUrl(server.baseUrl())
        activity.findViewById<View>(R.id.btnRetry).performClick()
        waitUntil("the recipe") { activity.page() != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
    }

    @Test
    fun bookmarkedPageOpensWithoutTheApi() {
        bookmark("3", "Cosmopolitan")
        setBaseUrl(deadUrl)
        // The page is read right after setup with no wait, so the bookmarked recipe must be shown
        // without any network answer.
        val page = open("3").page()!!
        assertTrue(page.contains("<h1>Cosmopolitan</h1>") && page.contains("<p>Stir</p>"))
    }

    @Test
    fun bookmarkItemAddsThenAsksAndRemoves() {
        val activity = openLoaded("3")
        // Lets the options menu be built before its item is clicked.
        idle()
        // R.id.action_search is the bookmark toggle here: adding needs no confirmation and swaps
        // the icon to ic_close, while removing asks first.
        shadowOf(activity).clickMenuItem(R.id.action_search)
        assertEquals(activity.getString(R.string.message_add_bookmark_success), ShadowToast.getTextOfLatestToast())
        assertTrue(app.getBookmarkRepository().isBookmarked("3"))
        assertEquals(R.drawable.ic_close, shadowOf(activity.favoriteMenuItem!!.icon).createdFromResId)
        shadowOf(activity).clickMenuItem(R.id.action_search)
        latestDialog().confirm()
        assertFalse(app.getBookmarkRepository().isBookmarked("3"))
        assertEquals(R.drawable.ic_favorites, shadowOf(activity.favoriteMenuItem!!.icon).createdFromResId)
    }

    @Test
    fun bookmarksScreenListsOpensReloadsAndDeletes() {
        bookmark("3", "Cosmopolitan")
        bookmark("8", "Dry Martini")
        val activity = launchMain()
        activity.findViewById<View>(R.id.btn_favourite).performClick()
        idle()
        val bookmarks = activity.fragment<BookmarkFragment>()
        val list = bookmarks.recycler()
        assertEquals(listOf("Cosmopolitan", "Dry Martini"), list.names())
        list.row(1).performClick()
        // The tap starts the recipe screen, so the test checks the started intent instead of
        // running that screen.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("8", opened.getStringExtra(Constants.cocktailIdKey))
        // The page removed its bookmark and answers that bookmarks changed
        app.getBookmarkRepository().removeBookmark("8")
        // Hands back the result code the recipe screen gives when bookmarks changed, and the list
        // then shows only what is left in the repository.
        shadowOf(activity).receiveResult(opened, Constants.resultCodeFavoriteChanged, null)
        assertEquals(listOf("Cosmopolitan"), list.names())

        list.row(0).findViewById<View>(R.id.imv_delete).performClick()
        latestDialog().confirm()
        assertEquals(0, list.count())
        assertEquals(View.VISIBLE, bookmarks.requireView().findViewById<View>(R.id.layoutEmpty).visibility)
        assertEquals(activity.getString(R.string.message_bookmark_empty), bookmarks.text(R.id.tvErrorMessage))
    }

    @Test
    fun bannerIsHiddenOnTheThirdClickWithinTheInterval() {
        val activity = openLoaded("3")
        val ads = activity.findViewById<RelativeLayout>(R.id.adsContainer)
        assertEquals(View.VISIBLE, ads.visibility)
        val banner = ads.getChildAt(0) as AdView
        // Clicks are fired through the listener the app set on the banner, and the three calls
        // come back to back.
        repeat(2) { banner.adListener.onAdClicked() }
        assertEquals(View.VISIBLE, ads.visibility)
        assertTrue(app.isAdsEnabled)
        banner.adListener.onAdClicked()
        assertEquals(View.GONE, ads.visibility)
        assertFalse(app.isAdsEnabled)
    }
}
