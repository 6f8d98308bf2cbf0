/*
 * Turns a list of Cocktail into RecyclerView rows of two kinds. isAdSlot decides the kind both
 * when the type is asked for and when the row is bound, so the two agree while the list stays
 * unchanged. Ads are taken from the application's shared list at bind time, and images load
 * through Glide with one placeholder. The list is held by reference, so pages added to it show
 * only once the adapter is notified.
 */
package com.valrato.cocktail.make.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.valrato.cocktail.make.MyAppication
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.custom.CocktailAdapterListener
import com.valrato.cocktail.make.custom.CocktailViewHolder
import com.valrato.cocktail.make.model.Cocktail
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.ImageUrlBuilder

/**
 * Cocktail cells, and a native-ad row for each empty Cocktail: the n-th empty one shows the n-th
 * loaded native ad. Cell taps report their position.
 */
class CocktailAdapter(
    private val activity: Activity,
    private val cocktails: List<Cocktail>,
    private val listener: CocktailAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The same drawable stands in while loading and on failure, so a failed image looks like a
     * missing one.
     */
    private val requestOptions = RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image)

    override fun getItemCount() = cocktails.size

    override fun getItemViewType(position: Int) = if (isAdSlot(cocktails[position])) TYPE_AD else TYPE_COCKTAIL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_AD) {
            // Each asset view is registered with the UnifiedNativeAdView, so the SDK can tie
            // impressions and clicks to it; bindNativeAd fills them later.
            val adView = inflater.inflate(R.layout.row_native_ad, parent, false) as UnifiedNativeAdView
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
            return CocktailViewHolder(adView)
        }
        return CocktailViewHolder(inflater.inflate(R.layout.row_cocktail_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cocktail = cocktails[position]
        if (isAdSlot(cocktail)) {
            // The ad index is the number of slots before this position. With slots at 6 and 22,
            // position 22 counts one earlier slot and shows nativeAds[1]; position 6 counts none
            // and shows nativeAds[0].
            val slot = cocktails.subList(0, position).count { isAdSlot(it) }
            // With fewer ads than slots, or no application instance, nothing is bound, and the row
            // keeps what it showed before or its empty layout.
            MyAppication.getInstance()?.nativeAds?.getOrNull(slot)?.let {
                AppUtils.bindNativeAd(it, holder.itemView as UnifiedNativeAdView)
            }
            return
        }
        holder.itemView.findViewById<TextView>(ViewIds.tv_name).text = cocktail.name ?: ""
        val image = cocktail.image
        val request = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
        // Loaded as DetailAdapter does: full URLs as they are, "www." addresses over https, and
        // paths on the image server
        val builder = when {
            image.isNullOrEmpty() -> request.load(R.drawable.ic_no_image)
            image.startsWith("http") -> request.load(image)
            image.contains("www.") -> request.load("https:$image")
            else -> request.load(ImageUrlBuilder.buildBaseUrl(activity, ImageUrlBuilder.imageSize) + image)
        }
        builder.into(holder.itemView.findViewById<ImageView>(ViewIds.imvCocktail))
        // The position is fixed at bind time and refreshed only when the row is bound again.
        holder.itemView.setOnClickListener { listener.onItemClick(position) }
    }

    companion object {
        const val TYPE_COCKTAIL = 1
        const val TYPE_AD = 2

        /**
         * A missing id or a blank name is enough, so a real entry that lacks either one also
         * becomes an ad row.
         */
        private fun isAdSlot(cocktail: Cocktail) = cocktail.id.isNullOrBlank() || cocktail.name.isNullOrBlank()
    }
}
