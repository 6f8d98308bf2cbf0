/*
 * Tests of the main screen. They cover its three tabs, the exit question shown on back, and the
 * paging of the Top list and its taps. They also cover the Popular tab's alcohol list, and the
 * drawer's foldable ingredient sections and bookmarks button. Paged lists check their row counts
 * before and after a page that failed once and was asked for again. Each opened list is found as
 * the newest fragment of its type, and the toolbar title shows which list is on screen.
 */
package com.valrato.cocktail.make

import android.view.View
import android.widget.Button
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.valrato.cocktail.make.activity.CocktailDetailActivity
import com.valrato.cocktail.make.fragment.BookmarkFragment
import com.valrato.cocktail.make.fragment.CocktailFragment
import com.valrato.cocktail.make.fragment.CocktailListFragment
import com.valrato.cocktail.make.fragment.CocktailListFragment2
import com.valrato.cocktail.make.fragment.MainTabFragment
import com.valrato.cocktail.make.fragment.MenuFragment
import com.valrato.cocktail.make.model.Detail
import com.valrato.cocktail.make.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {

    @Test
    fun launchShowsThreeTabsAndBackAsksToExit() {
        val activity = launchMain()
        val pager = activity.fragment<MainTabFragment>().requireView().findViewById<ViewPager>(R.id.vpCategory)
        assertEquals(listOf("Top 100", "Popular", "Find by ingredients"), (0..2).map { pager.adapter!!.getPageTitle(it) })
        activity.onBackPressed()
        val dialog = latestDialog()
        assertEquals(activity.getString(R.string.message_exit_app), dialog.message())
        dialog.confirm()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun topTabLoadsWithAdsOnPagesOnScrollAndOpensTheTappedCocktail() {
        val activity = launchMain()
        val top = activity.fragment<CocktailFragment>()
        val list = top.recycler()
        assertEquals(18, list.count())
        // Native ads are switched on, yet the app holds none at this point.
        assertTrue(app.isNativeAdEnabled && app.nativeAds.isEmpty())
        list.scrollPastAFailedPage(top.requireView())
        // Six more rows come once the failed page is asked for again, taking the count from 18 to
        // 24.
        waitUntil("the second page") { list.count() == 24 }
        list.rowWithText("Margarita").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CocktailDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra(Constants.cocktailIdKey))
    }

    @Test
    fun popularTabTogglesItsListAndOpensAnAlcoholsCocktails() {
        val activity = launchMain()
        activity.findViewById<View>(R.id.layoutPopular).performClick()
        val popular = activity.fragment<CocktailListFragment>()
        waitUntil("the popular alcohols") { popular.recycler().count() == 8 }
        val toggle = popular.requireView().findViewById<Button>(R.id.btnShowAll)
        toggle.performClick()
        // Show All here narrows the list from 8 alcohols to the 5 of type 258, and the button then
        // reads Show Less.
        waitUntil("the alcohols of type 258") { popular.recycler().count() == 5 }
        assertEquals("Show Less", toggle.text.toString())
        popular.recycler().rowWithText("Vodka").performClick()
        idle()
        // Tapping an alcohol puts a CocktailListFragment2 on screen, titled after that alcohol.
        assertEquals("Vodka", activity.toolbarTitle())
        val cocktails = activity.fragment<CocktailListFragment2>().recycler()
        waitUntil("the vodka cocktails") { cocktails.count() == 7 }
    }

    @Test
    fun drawerIngredientOpensItsPagedCocktailsAndBackRestoresTheTitle() {
        val activity = launchMain()
        val sections = activity.fragment<MenuFragment>().recycler()
        waitUntil("the drawer's sections") { sections.count() > 0 }
        sections.rowWithText("Mixers").performClick()
        // Mixers must be unfolded first so that its Ice row is laid out and can be tapped.
        sections.rowWithText("Ice").performClick()
        idle()
        assertEquals("Ice", activity.toolbarTitle())
        val list = activity.fragment<CocktailListFragment2>().recycler()
        waitUntil("the first page") { list.count() == 18 }
        list.scrollPastAFailedPage(activity.fragment<CocktailListFragment2>().requireView())
        // This list grows by a single row on its second page, from 18 to 19.
        waitUntil("the second page") { list.count() == 19 }
        activity.onBackPressed()
        idle()
        // Back leaves the ingredient list, and the title returns to the Top tab's.
        assertEquals("TOP 100", activity.toolbarTitle())
    }

    @Test
    fun drawerSectionsFoldAndFavouritesOpenTheBookmarksWithTheirCount() {
        app.getBookmarkRepository().addBookmark(Detail().apply { id = "3"; name = "Cosmopolitan"; quickList = "[]" })
        val activity = launchMain()
        val sections = activity.fragment<MenuFragment>().recycler()
        // The first section starts open: four headers and its six ingredients
        waitUntil("the drawer's sections") { sections.count() == 10 }
        sections.rowWithText("Spirits").performClick()
        // Folding Spirits leaves only the four section headers.
        assertEquals(4, sections.count())
        sections.rowWithText("Spirits").performClick()
        assertEquals(10, sections.count())
        activity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        idle()
        val favourites = activity.findViewById<Button>(R.id.btn_favourite)
        // The button shows the bookmark count, which is one from the bookmark added before launch.
        assertEquals("Bookmarks(1)", favourites.text.toString())
        favourites.performClick()
        idle()
        assertEquals("Bookmarks", activity.toolbarTitle())
        assertEquals(listOf("Cosmopolitan"), activity.fragment<BookmarkFragment>().recycler().names())
    }
}
