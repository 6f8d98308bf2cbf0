/*
 * Tests of SearchActivity. A keyword is typed and sent with the keyboard's search action, and the
 * results show in a list whose rows open the recipe screen. An empty answer or a failed request
 * shows the empty layout with Retry. The last part checks the paging of a long result with a page
 * that fails once.
 */
package com.valrato.cocktail.make

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrato.cocktail.make.activity.SearchActivity
import com.valrato.cocktail.make.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    private fun SearchActivity.search(keyword: String) {
        val input = findViewById<EditText>(R.id.edtInputSearch)
        input.setText(keyword)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The loading dialog going back to GONE marks the answer as handled, whether it succeeded
        // or failed.
        waitUntil("the answer") { findViewById<View>(R.id.loadingDialog).visibility == View.GONE }
    }

    private fun SearchActivity.list() = findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * Gives null while the empty layout is hidden, so a test can tell results apart from a
     * message.
     */
    private fun SearchActivity.emptyMessage(): String? =
        if (findViewById<View>(R.id.layoutEmpty).visibility == View.VISIBLE)
            findViewById<TextView>(R.id.tvErrorMessage).text.toString() else null

    @Test
    fun searchFindsByPartOfTheNameClearsAndOpensAResult() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.search("tini")
        assertEquals(listOf("Espresso Martini", "Dry Martini", "Vodka Martini", "Lemon Drop Martini"), activity.list().names())
        activity.findViewById<View>(R.id.imvClearText).performClick()
        // Clearing empties the field but keeps the results, so row 1, Dry Martini, still opens
        // with id 8.
        assertEquals("", activity.findViewById<EditText>(R.id.edtInputSearch).text.toString())
        activity.list().row(1).performClick()
        assertEquals("8", shadowOf(activity).nextStartedActivity.getStringExtra(Constants.cocktailIdKey))
    }

    @Test
    fun searchShowsTheEmptyMessageAndAnErrorThatRetryClears() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.search("zzz")
        assertEquals(activity.getString(R.string.message_no_cocktail_found), activity.emptyMessage())

        setBaseUrl(deadUrl)
        activity.search("rum")
        // A failed request shows the same message as an empty result.
        assertEquals(activity.getString(R.string.message_no_cocktail_found), activity.emptyMessage())
        setBaseUrl(server.baseUrl())
        activity.findViewById<View>(R.id.btnRetry).performClick()
        waitUntil("the results") { activity.list().count() == 2 }
        assertEquals(null, activity.emptyMessage())

        // A later page that fails is asked for again on the next scroll
        activity.search("i")
        // The first page holds 18 of the results for "i", and the next page adds the last 2.
        assertEquals(18, activity.list().count())
        // The decor view is passed because layoutLoading is looked up in the whole window.
        activity.list().scrollPastAFailedPage(activity.window.decorView)
        waitUntil("the last page") { activity.list().count() == 20 }
    }
}
