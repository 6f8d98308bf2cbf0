/*
 * Gathers stateless helpers that the app's screens use. They check whether the device has a usable
 * network, split text on literal dots, fill a native ad view from an ad's assets, and attach a
 * themed divider to a RecyclerView. Each helper stands alone and shares no state, so none of them
 * needs to be called in any order.
 */
package com.valrato.cocktail.make.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.valrato.cocktail.make.R
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

object AppUtils {

    fun logMessage(message: String) {
        // Logging is disabled; the message is ignored.
    }

    fun splitByDot(string: String): List<String> {
        // Kotlin's split treats "." as plain text, not a regex. So "a.b.c" gives [a, b, c], "abc"
        // gives [abc], and "a." gives [a, ""].
        return string.split(".")
    }

    fun isOnline(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var result = false
        // On API 23 and above the result comes from the active network's capabilities. If there is
        // no active network, or it has no capabilities, the result stays false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            connMgr.activeNetwork?.apply {
                connMgr.getNetworkCapabilities(this)?.apply {
                    // The network counts as online if it uses any one of these six transports,
                    // checked in this order. Any other transport gives false.
                    result = when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                }
            }
        } else {
            // Before API 23, the deprecated NetworkInfo connection flag is the only signal used.
            connMgr.activeNetworkInfo?.run {
                result = isConnected
            }
        }
        return result
    }

    /**
     * The cast views must already be registered on adView with these widget types, or the casts
     * throw. The headline, body and call-to-action assets are written without a null check.
     */
    fun bindNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction
        val icon = nativeAd.icon
        // Missing optional assets are made INVISIBLE rather than GONE, so the layout keeps their
        // space and does not shift between ads.
        if (icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        // The ad is attached only after every asset view has been filled and its visibility set.
        adView.setNativeAd(nativeAd)
    }

    fun addDivider(
        mRecyclerView: RecyclerView,
        mContext: Context, orientation: Int
    ) {
        // The orientation value is passed straight to DividerItemDecoration, which expects its
        // HORIZONTAL or VERTICAL constant.
        val dividerItemDecoration = DividerItemDecoration(mContext, orientation)
        // API 21 added the getDrawable overload that takes a theme, so older devices fall back to
        // the unthemed call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dividerItemDecoration.setDrawable(
                mContext.resources.getDrawable(
                    R.drawable.divider_bgr,
                    mContext.theme
                )
            )
        } else {
            dividerItemDecoration.setDrawable(mContext.resources.getDrawable(R.drawable.divider_bgr))
        }
        // This adds a new decoration on each call, so calling it twice on the same RecyclerView
        // draws two dividers.
        mRecyclerView.addItemDecoration(dividerItemDecoration)
    }
}
