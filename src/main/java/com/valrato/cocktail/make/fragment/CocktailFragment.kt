/*
 * Shows a paged, three-column grid of cocktails for one category and mixes native ad rows into it.
 * Once the view exists, initViews sets up the grid and adapter. Then loadNativeAd either uses the
 * five ads the application already holds or loads them, and only after that does requestCocktails
 * ask the repository for the first page. Results come back through the base class's onLoadStart,
 * onLoadSuccess and onLoadError overrides. These grow the shared cocktails list, insert empty
 * placeholders where ads go, and switch the loading, empty and footer views. Scrolling to the end
 * requests the next offset while hasMore holds.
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

class CocktailFragment : BaseFragment() {
    private var rootView: View? = null
    // Offset of the next page to request
    private var page = 0
    /**
     * True while the API's total is larger than the number of real cocktails held; the scroll
     * listener loads another page only then.
     */
    private var hasMore = false
    /**
     * Handed to CocktailAdapter by reference, so changes made here appear after
     * notifyDataSetChanged. Besides real cocktails, it holds empty Cocktail entries that mark ad
     * slots.
     */
    private val cocktails = ArrayList<Cocktail>()
    /**
     * Eighteen items fill six rows of the three-column grid.
     */
    private val pageSize = 18
    /**
     * Read from the fragment arguments in initViews and sent with every fetch.
     */
    private var category = ""
    /**
     * Kept so onLoadError can reset it after a later page fails.
     */
    private var scrollListener: EndlessScrollListener? = null

    companion object {
        // The Top tab: all cocktails, in the API's top order
        fun newInstance() = CocktailFragment().apply {
            arguments = Bundle().apply { putString(Constants.categoryKey, "") }
        }
    }

    /**
     * Fetches the page at the current offset. It returns early when no activity is attached, since
     * the repository is obtained from the hosting BaseActivity and this can run after asynchronous
     * ad loading.
     */
    fun requestCocktails() {
        if (activity == null) return
        val api = CocktailRepository.getInstance(activity as BaseActivity)
        loadData(api.fetchCocktails(category, pageSize, page), true)
    }

    fun initViews() {
        val bundle = arguments
        // Both !! operators make the category argument a precondition: a fragment built without it
        // throws here.
        category = bundle!!.getString(Constants.categoryKey)!!
        // A recreated view, as when the pager brings this tab back, loads again from the first page
        page = 0
        cocktails.clear()
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif")
            .into(requireView().findViewById<ImageView>(ViewIds.loadingImage))
        val progressBar = requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        // The theme-aware getColor overload exists from API 23; older devices use the
        // single-argument one.
        val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.colorPrimary, activity?.theme)
        } else {
            resources.getColor(R.color.colorPrimary)
        }
        progressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
        // Pull-to-refresh is turned off, and the load callbacks still set isRefreshing to false.
        swipeRefresh.setRefreshing(false)
        swipeRefresh.isEnabled = false
        val layoutManager = GridLayoutManager(context, 3)
        // Cocktail cells take one of the three columns and any other view type takes the whole
        // row. Before the adapter is attached, every position gets the full width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val recyclerView = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                if (recyclerView != null && recyclerView.adapter != null) {
                    if (recyclerView.adapter!!.getItemViewType(position) == CocktailAdapter.TYPE_COCKTAIL) {
                        return 1
                    }
                }
                return 3
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = layoutManager
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        recyclerView.adapter =
            CocktailAdapter(activity as BaseActivity, cocktails, object : CocktailAdapterListener {
                override fun onItemClick(position: Int) {
                    MyAppication.getInstance()?.showInterstitial(object : MyAppication.InterstitialCallback {
                        override fun onAdClosed() {
                            val intent = Intent(activity, CocktailDetailActivity::class.java)
                            intent.putExtra(Constants.cocktailIdKey, cocktails[position].id)
                            startActivity(intent)
                        }

                        override fun onAdFailed() {}
                    })
                }
            })
        // Starts the first cocktail request, either directly or once ads have loaded.
        loadNativeAd()
        // The listener is also stored in scrollListener as it is added.
        recyclerView.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                AppUtils.logMessage("addOnScrollListener : $hasMore")
                // Offsets run 0, 18, 36. With a total of 40, the page at offset 36 is the last
                // one, because afterwards 40 real cocktails leave hasMore false.
                if (hasMore) {
                    // The offset moves forward before the request; onLoadError steps it back when
                    // this page fails, so the next scroll asks for it again.
                    page += pageSize
                    val api = CocktailRepository.getInstance(activity as BaseActivity)
                    loadData(api.fetchCocktails(category, pageSize, page), false)
                    // The footer spinner shows while the next page is in flight, and the load
                    // callbacks hide it.
                    requireView().findViewById<LinearLayout>(ViewIds.layoutLoading).visibility =
                        View.VISIBLE
                }
            }
        }.also { scrollListener = it })
        val btnRetry = requireView().findViewById<Button>(ViewIds.retryButton)
        // Clicks are handled by this fragment's onClick override.
        btnRetry.setOnClickListener(this)
    }

    private fun loadNativeAd() {
        // Five ads already held mean no ad request is needed, so cocktails are requested at once.
        if (MyAppication.getInstance()?.nativeAds != null && MyAppication.getInstance()?.nativeAds?.size == 5) {
            requestCocktails()
            return
        }
        val loadingDialog: LoadingDialog =
            requireView().findViewById<View>(ViewIds.loadingDialog) as LoadingDialog
        loadingDialog.visibility = View.VISIBLE
        val builder = AdLoader.Builder(activity, MyAppication.getInstance()?.nativeID())
        // Declared before the callbacks so they can read the loader once it is built. Each
        // delivered ad is appended to the application's shared list, and cocktails are requested
        // when the loader stops loading or when loading fails.
        var adLoader: AdLoader? = null
        builder.forUnifiedNativeAd { nativeAd: UnifiedNativeAd ->
            MyAppication.getInstance()?.nativeAds?.add(nativeAd)
            if (!adLoader?.isLoading!!) {
                requestCocktails()
            }
        }
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                requestCocktails()
            }
        })
        adLoader = builder.build()
        // Asks for up to five ads, one for each slot position used in onLoadSuccess.
        adLoader?.loadAds(AdRequest.Builder().build(), 5)
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        val loadingDialog: LoadingDialog =
            requireView().findViewById<View>(ViewIds.loadingDialog) as LoadingDialog
        // The full-screen loading dialog covers the start of each request.
        loadingDialog.visibility = View.VISIBLE
    }

    override fun onLoadError(url: String, errorMessage: String, errorCode: Int) {
        super.onLoadError(url, errorMessage, errorCode)
        // Every failure hides the footer spinner, the loading dialog and the refresh indicator
        // before deciding what to show.
        requireView().findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        val loadingDialog: LoadingDialog =
            requireView().findViewById<View>(ViewIds.loadingDialog) as LoadingDialog
        loadingDialog.visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
        // The empty message appears only when nothing has loaded, so a failed later page keeps the
        // existing list, and its offset is asked for again on the next scroll.
        if (cocktails.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility =
                View.VISIBLE
            val textView = requireView().findViewById<TextView>(ViewIds.messageView)
            // A 404 shows the server's message text; any other code shows the generic no-cocktail
            // text.
            textView.text =
                if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) errorMessage else getString(R.string.message_no_cocktail_found)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility = View.GONE
            page -= pageSize
            scrollListener?.reset()
        }
    }

    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)
        // Parsing, appending, placeholder insertion and hasMore sit inside a try whose exceptions
        // are dropped, while the view updates after it always run.
        try {
            val response = Gson().fromJson(data, ListCocktailModel2::class.java)
            cocktails.addAll(response?.list!!)
            // An empty Cocktail at these positions is a slot for a loaded native ad
            if (MyAppication.getInstance()?.isNativeAdEnabled()!!) {
                if (MyAppication.getInstance()?.nativeAds != null && MyAppication.getInstance()?.nativeAds?.size!! >= 1) {
                    if (cocktails.size > 6) if (!cocktails[6].id.isNullOrBlank() && !cocktails[6].name.isNullOrBlank()) cocktails.add(
                        6,
                        Cocktail()
                    )
                }
            }
            // With slots sixteen positions apart, each placeholder row follows five full rows of
            // three real cocktails, and the first follows two rows, so the grid columns stay
            // aligned.
            if (MyAppication.getInstance()?.isNativeAdEnabled()!!) {
                if (MyAppication.getInstance()?.nativeAds != null && MyAppication.getInstance()?.nativeAds?.size!! >= 2) {
                    if (cocktails.size > 22) if (!cocktails[22].id.isNullOrBlank() && !cocktails[22].name.isNullOrBlank()) cocktails.add(
                        22,
                        Cocktail()
                    )
                }
            }
            if (MyAppication.getInstance()?.isNativeAdEnabled()!!) {
                if (MyAppication.getInstance()?.nativeAds != null && MyAppication.getInstance()?.nativeAds?.size!! >= 3) {
                    if (cocktails.size > 38) if (!cocktails[38].id.isNullOrBlank() && !cocktails[38].name.isNullOrBlank()) cocktails.add(
                        38,
                        Cocktail()
                    )
                }
            }
            if (MyAppication.getInstance()?.isNativeAdEnabled()!!) {
                if (MyAppication.getInstance()?.nativeAds != null && MyAppication.getInstance()?.nativeAds?.size!! >= 4) {
                    if (cocktails.size > 54) if (!cocktails[54].id.isNullOrBlank() && !cocktails[54].name.isNullOrBlank()) cocktails.add(
                        54,
                        Cocktail()
                    )
                }
            }
            if (MyAppication.getInstance()?.isNativeAdEnabled()!!) {
                if (MyAppication.getInstance()?.nativeAds != null && MyAppication.getInstance()?.nativeAds?.size!! >= 5) {
                    if (cocktails.size > 70) if (!cocktails[70].id.isNullOrBlank() && !cocktails[70].name.isNullOrBlank()) cocktails.add(
                        70,
                        Cocktail()
                    )
                }
            }
            // Placeholders are filtered out so that only real cocktails count against the API
            // total. Example: a total of 20 after one page of 18 plus one placeholder gives 20 >
            // 18, so more remains.
            hasMore =
                response?.total!! > cocktails.filter { !it.id.isNullOrBlank() && !it.name.isNullOrBlank() }.size
            AppUtils.logMessage("isLoadmore : " + response?.total + " - " + cocktails.size)
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
            recyclerView.adapter?.notifyDataSetChanged()
        } catch (ignored: Exception) {
        }
        // Runs even after a dropped exception, so a failed first response still ends on the empty
        // message.
        if (cocktails.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility =
                View.VISIBLE
            val textView = requireView().findViewById<TextView>(ViewIds.messageView)
            textView.text = getString(R.string.message_no_cocktail_found)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        val loadingDialog: LoadingDialog =
            requireView().findViewById<View>(ViewIds.loadingDialog) as LoadingDialog
        loadingDialog.visibility = View.GONE
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Retry reloads the offset held in page, which is still 0 when the first load failed.
        if (view.id == R.id.btnRetry) {
            val api = CocktailRepository.getInstance(activity as BaseActivity)
            loadData(api.fetchCocktails(category, pageSize, page), true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView holds the inflated layout, while the other methods find their views through
        // requireView.
        rootView = inflater.inflate(R.layout.fragment_cocktail, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup needs the inflated view, so it runs here and repeats for every recreated view.
        initViews()
    }
}
