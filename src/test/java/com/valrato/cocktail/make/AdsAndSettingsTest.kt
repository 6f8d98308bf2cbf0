/*
 * Runs the app under Robolectric to check how native ads fill list slots, how failed loads word
 * their error, the launch message from the ad settings and the timed restart. Each test changes
 * shared app state first: native ads, adsModel fields or the base URL. Only then does MainActivity
 * start, so it finds that state when it launches.
 */
package com.valrato.cocktail.make

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.adapter.CocktailAdapter
import com.valrato.cocktail.make.fragment.CocktailFragment
import com.valrato.cocktail.make.fragment.CocktailListFragment2
import com.valrato.cocktail.make.model.AdsModel
import com.valrato.cocktail.make.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AdsAndSettingsTest : AppTest() {

    /**
     * Only the headline differs, so the tests tell ads apart by R.id.ad_headline; the optional
     * assets are all null.
     */
    private class TestAd(private val title: String) : UnifiedNativeAd() {
        override fun getHeadline() = title
        override fun getBody() = "An ad"
        override fun getCallToAction() = "Open"
        override fun getIcon(): NativeAd.Image? = null
        override fun getPrice(): String? = null
        override fun getStore(): String? = null
        override fun getAdvertiser(): String? = null
        override fun getStarRating(): Double? = null
    }

    /**
     * Shows fragment 3 with the id as its category argument and runs pending work before the
     * fragment now shown is returned.
     */
    private fun MainActivity.category(id: String, title: String): CocktailListFragment2 {
        showFragment(3, Bundle().apply { putString(Constants.categoryKey, id) }, title)
        idle()
        return fragment()
    }

    @Test
    fun nativeAdsTakeTheSlotsAtSixAndTwentyTwoAndSlotsDoNotCountAsLoaded() {
        // Added before launch, so the first bind finds them: the first slot shows "First ad" and
        // the second shows "Second ad".
        app.nativeAds.addAll(listOf(TestAd("First ad"), TestAd("Second ad")))
        val activity = launchMain()
        val top = activity.fragment<CocktailFragment>().recycler()
        // The first page fills 19 rows, one of them the ad slot at 6.
        assertEquals(19, top.count())
        assertEquals(CocktailAdapter.TYPE_AD, top.adapter!!.getItemViewType(6))
        assertEquals("First ad", top.row(6).findViewById<TextView>(R.id.ad_headline).text.toString())
        top.scrollDown()
        // After the second page, position 22 counts one earlier slot, so it shows the second ad.
        waitUntil("the second page") { top.count() == 26 }
        assertEquals("Second ad", top.row(22).findViewById<TextView>(R.id.ad_headline).text.toString())
        // Only positions 6 and 22 of the 26 rows are ad rows.
        assertEquals(listOf(6, 22), (0 until 26).filter { top.adapter!!.getItemViewType(it) == CocktailAdapter.TYPE_AD })

        // Ice has 19 cocktails: the first page and its ad slot make 19 rows, yet one cocktail is left
        val ice = activity.category("21", "Ice").recycler()
        waitUntil("the first page") { ice.count() == 19 }
        ice.scrollDown()
        // Reaching 20 rows shows that another page was asked for, although the 19 rows already
        // matched Ice's 19 cocktails.
        waitUntil("the last cocktail") { ice.count() == 20 }
    }

    @Test
    fun failedListShowsTheServersTextOnlyForA404() {
        val activity = launchMain()
        val unknown = activity.category("999", "Unknown")
        waitUntil("the error") { unknown.requireView().findViewById<View>(R.id.layoutEmpty).visibility == View.VISIBLE }
        // A 404 answer's own body is shown as it came.
        assertEquals("No ingredient with id 999", unknown.text(R.id.tvErrorMessage))
        activity.onBackPressed()
        // An unreachable server gives code -1 in HttpLoader, and the fragment shows its own
        // message instead of the exception text.
        setBaseUrl(deadUrl)
        val unreachable = activity.category("1", "Vodka")
        waitUntil("the error") { unreachable.requireView().findViewById<View>(R.id.layoutEmpty).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.message_no_cocktail_found), unreachable.text(R.id.tvErrorMessage))
    }

    @Test
    fun launchMessageFromTheSettingsOpensTheStorePage() {
        // Set before launch, so MainActivity finds the message when it starts.
        app.adsModel().msg = AdsModel.Message("Rate us", "Rate", "Later", "com.example.rate")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = latestDialog()
        assertEquals("Rate us", dialog.message())
        dialog.confirm()
        // Confirming starts a store intent whose id is pkg and finishes the activity.
        assertEquals(Uri.parse("market://details?id=com.example.rate"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun restartIsScheduledAfterTheSetMinutes() {
        app.adsModel().restartEnabled = true
        // Two minutes is 120,000 ms; the check below allows up to one second more for the time
        // startup takes.
        app.adsModel().restartDelayMinutes = 2
        val start = SystemClock.uptimeMillis()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val last = shadowOf(Looper.getMainLooper()).lastScheduledTaskTime.toMillis()
        assertTrue(last >= start + 120_000 && last < start + 121_000)
    }
}
