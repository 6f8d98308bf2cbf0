/*
 * Shows one category's cocktails as a paged three-column grid, with native ad rows mixed into the
 * list. When the view is created, the grid and its adapter are set up. Native ads are then fetched
 * if fewer than five are cached, and the first page is requested once that finishes or fails.
 * Results come back through the base fragment's onLoadStart, onLoadSuccess and onLoadError
 * callbacks, which append items, insert ad placeholders, update hasMore and toggle the loading and
 * empty views. Each onLoadMore call advances the page offset before requesting, and an error rolls
 * that offset back.
 */
package com.valrato.cocktail.make.fragment

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.valrato.cocktail.make.BaseActivity
import com.valrato.cocktail.make.BaseFragment
import com.valrato.cocktail.make.MyAppication
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.activity.CocktailDetailActivity
import com.valrato.cocktail.make.adapter.CocktailAdapter
import com.valrato.cocktail.make.custom.CocktailAdapterListener
import com.valrato.cocktail.make.custom.EndlessScrollListener
import com.valrato.cocktail.make.custom.LoadingDialog
import com.valrato.cocktail.make.model.Cocktail
import com.valrato.cocktail.make.model.ListCocktailModel2
import com.valrato.cocktail.make.repository.CocktailRepository
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.gson.Gson
import java.net.HttpURLConnection

class CocktailListFragment2 : BaseFragment() {

    private var rootView: View? = null
    /**
     * Views keyed by layout id, filled lazily by findCachedView and emptied in onDestroyView so
     * views from a destroyed hierarchy are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Same list instance handed to CocktailAdapter in initView; it holds real cocktails and blank
     * placeholder items for ad rows, so its positions match adapter positions.
     */
    private var cocktails = arrayListOf<Cocktail>()
    /**
     * Grows by pageSize per extra page (0, 18, 36, ...) and is passed to fetchCocktails right
     * after category and pageSize.
     */
    private var page = 0
    private var category = ""
    private val pageSize = 18
    /**
     * Set in onLoadSuccess when the server total exceeds the number of real items held; onLoadMore
     * requests nothing while it is false.
     */
    private var hasMore = false
    /**
     * Kept so onLoadError can reset the listener after a failed page.
     */
    private var scrollListener: EndlessScrollListener? = null

    private fun loadAd() {
        // With five ads already cached in the application, the list loads at once without another
        // ad request.
        if (MyAppication.getInstance()?.getNativeAds() != null && MyAppication.getInstance()?.getNativeAds()?.size == 5) {
            loadData()
        } else {
            val loadingDialog: LoadingDialog = findCachedView(ViewIds.loadingDialog) as LoadingDialog
            loadingDialog.visibility = View.VISIBLE
            val builder = AdLoader.Builder(activity, MyAppication.getInstance()?.nativeID())
            var adLoader: AdLoader? = null
            // Each delivered ad goes into the application-wide list that onLoadSuccess counts to
            // decide how many ad slots to insert.
            builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { nativeAd ->
                MyAppication.getInstance()?.getNativeAds()?.add(nativeAd)
                // Start loading the list once the loader has delivered all requested ads
                if (!adLoader?.isLoading!!) {
                    loadData()
                }
            })
            // A failed ad request still starts the list load, so the grid does not wait on ads.
            adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    loadData()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                }
            }).build()
            // Asks for five ads in one request; adLoader is assigned before this call, so the
            // listener above can read isLoading.
            adLoader?.loadAds(AdRequest.Builder().build(), 5)
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onLoadError(url: String, errorMessage: String, statusCode: Int) {
        super.onLoadError(url, errorMessage, statusCode)
        (findCachedView(ViewIds.layoutLoading) as LinearLayout).visibility = View.GONE
        (findCachedView(ViewIds.loadingDialog) as LoadingDialog).visibility = View.GONE
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        // Items already shown are kept on error, and a failed later page is asked for again on the
        // next scroll. The empty view appears only when nothing has loaded. The server message is
        // shown only for a 404.
        if (cocktails.isEmpty()) {
            (findCachedView(ViewIds.layoutNoData) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.txtMessage) as TextView).text = if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) errorMessage else getString(R.string.message_no_cocktail_found)
        } else {
            (findCachedView(ViewIds.layoutNoData) as RelativeLayout).visibility = View.GONE
            // Example: a failed request at offset 36 sets page back to 18, so the next onLoadMore
            // adds 18 and asks for offset 36 again.
            page -= pageSize
            scrollListener?.reset()
        }
    }

    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)
        var listCocktailModel: ListCocktailModel2? = null
        try {
            // Any exception here is swallowed by the empty catch below, after which the
            // empty-state and loading views are still updated.
            listCocktailModel = Gson().fromJson(data, ListCocktailModel2::class.java)

            listCocktailModel?.list?.let {
                cocktails.addAll(it)
                // Worked case with enough ads: a first page of 18 gives size 18, so a placeholder
                // goes in at 6 (size 19) and index 22 is out of range. A second page brings the
                // size to 37; index 6 now holds the placeholder and is skipped if its id or name
                // is blank, one goes in at 22 (size 38), and 38 is skipped because the size must
                // exceed the index.
                if (MyAppication.getInstance()?.isNativeAdEnabled()!! &&
                    MyAppication.getInstance()?.getNativeAds() != null
                ) {
                    // Insert an empty item as a native ad slot at fixed positions, one per loaded ad
                    listOf(
                        1 to 6,
                        2 to 22,
                        3 to 38,
                        4 to 54,
                        5 to 70
                    ).forEach { (needed, index) ->
                        if ((MyAppication.getInstance()?.getNativeAds()?.size ?: 0) >= needed
                            && cocktails.size > index
                            && cocktails[index].id.isNullOrBlank().not()
                            && cocktails[index].name.isNullOrBlank().not()
                        ) {
                            cocktails.add(index, Cocktail())
                        }
                    }
                }

                // A response without a total leaves hasMore unchanged and skips this refresh; the
                // refresh at the end of the method still runs.
                listCocktailModel.total?.let { total ->
                    val filteredCocktails = cocktails.filter { cocktail ->
                        !cocktail.id.isNullOrBlank() && !cocktail.name.isNullOrBlank()
                    }

                    // Placeholders are excluded so ad rows do not count as fetched items; for
                    // example, a total of 40 with 36 real items keeps hasMore true.
                    hasMore = total > filteredCocktails.size
                    AppUtils.logMessage("isLoadmore : $total - ${cocktails.size}")
                    (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter?.notifyDataSetChanged()
                }
            }
        } catch (ignored: Exception) {
        }

        // Reached after a normal parse, after a body without a list, and after a swallowed
        // exception alike.
        if (cocktails.isEmpty()) {
            (findCachedView(ViewIds.layoutNoData) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.txtMessage) as TextView).text = getString(R.string.message_no_cocktail_found)
        } else {
            (findCachedView(ViewIds.layoutNoData) as RelativeLayout).visibility = View.GONE
        }

        (findCachedView(ViewIds.layoutLoading) as LinearLayout).visibility = View.GONE
        (findCachedView(ViewIds.loadingDialog) as LoadingDialog).visibility = View.GONE

        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter?.notifyDataSetChanged()
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
    }

    /**
     * Every request, including loads triggered by scrolling, shows the loading dialog;
     * onLoadSuccess and onLoadError hide it again.
     */
    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        (findCachedView(ViewIds.loadingDialog) as LoadingDialog).visibility = View.VISIBLE
    }

    // Looks views up in the fragment's root view once and caches them by id
    fun findCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        // A view not found in the layout is stored as null and looked up again on the next call.
        var view = viewCache!![id]
        if (null == view) {
            // While the fragment has no view, null is returned and nothing is cached.
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun loadData() {
        // Skipped when the fragment is detached, since the repository is obtained from the host
        // activity.
        if (activity == null) return
        loadData(CocktailRepository.getInstance(activity as BaseActivity).fetchCocktails(category, pageSize, page), true)
    }

    fun initView() {
        // The category argument is required; without it the !! throws.
        category = arguments?.getString(Constants.categoryKey)!!

        Glide.with(this)
            .load("file:///android_asset/images/ic_loading.gif")
            .into(findCachedView(ViewIds.imgLoading) as ImageView?)
        // Tints the spinner with the primary color, using the theme-aware getColor overload on API
        // 23 and later.
        val progressBar = findCachedView(ViewIds.mProgressBar) as ProgressBar
        progressBar.indeterminateDrawable
            .setColorFilter(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    resources.getColor(R.color.colorPrimary, activity?.theme) else
                    resources.getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN
            )

        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Cocktail cells take one of the three columns; every other view type, and any
            // position queried before the adapter is set, spans the full row.
            override fun getSpanSize(position: Int): Int {
                val adapter = (findCachedView(ViewIds.mRecyclerView) as RecyclerView?)?.adapter
                return if (adapter != null && adapter.getItemViewType(position) == CocktailAdapter.TYPE_COCKTAIL) {
                    1
                } else {
                    3
                }
            }
        }
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).layoutManager = layoutManager
        ViewCompat.setNestedScrollingEnabled(findCachedView(ViewIds.mRecyclerView) as RecyclerView?, false)
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter = CocktailAdapter(activity as BaseActivity, cocktails, object : CocktailAdapterListener {
            override fun onItemClick(position: Int) {
                // The detail screen opens only after the interstitial closes, carrying the id of
                // the item at the clicked position.
                MyAppication.getInstance()?.showInterstitial(object : MyAppication.InterstitialCallback {
                    override fun onAdClosed() {
                        val intent = Intent(activity, CocktailDetailActivity::class.java)
                        intent.putExtra(Constants.cocktailIdKey, cocktails[position].id)
                        activity?.startActivityForResult(intent, Constants.REQUEST_CODE_DETAIL)
                    }

                    override fun onAdFailed() {

                    }
                })
            }
        })
        // Called after the adapter is attached, so the first page fetched through loadData has a
        // target to fill.
        loadAd()

        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                AppUtils.logMessage("addOnScrollListener : $hasMore")
                if (hasMore) {
                    // The offset advances before the request; onLoadError undoes this step if the
                    // request fails.
                    page += pageSize
                    loadData(CocktailRepository.getInstance(activity as BaseActivity).fetchCocktails(category, pageSize, page), false)
                    (findCachedView(ViewIds.layoutLoading) as LinearLayout).visibility = View.VISIBLE
                }
            }
        }.also { scrollListener = it })
        (findCachedView(ViewIds.btnRetry) as Button).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Retries at the current offset with the same flag as the first load.
            R.id.btnRetry -> loadData(CocktailRepository.getInstance(activity as BaseActivity).fetchCocktails(category, pageSize, page), true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_cocktail, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here rather than in onCreateView because findCachedView looks views up
        // through getView, which only returns the view after onCreateView has returned it.
        initView()
    }
}
