/*
 * Runs a paged cocktail search screen. A keyword typed in the search box is sent through
 * CocktailRepository, and the JSON result is parsed and appended to the shared cocktails list
 * behind a three-column grid. Paging state lives in pageOffset, pageSize, keyword and hasMore. The
 * IME search action resets that state, the scroll listener advances it, and the base activity's
 * load callbacks either keep the new page or roll the offset back. Tapping a result shows an
 * interstitial and opens the detail screen only after the ad is closed.
 */
package com.valrato.cocktail.make.activity

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.valrato.cocktail.make.BaseActivity
import com.valrato.cocktail.make.MyAppication
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.adapter.CocktailAdapter
import com.valrato.cocktail.make.custom.CocktailAdapterListener
import com.valrato.cocktail.make.custom.EndlessScrollListener
import com.valrato.cocktail.make.custom.LoadingDialog
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import com.valrato.cocktail.make.repository.CocktailRepository
import com.valrato.cocktail.make.model.Cocktail
import com.valrato.cocktail.make.model.ListSearchCocktailModel
import com.google.gson.Gson
import java.net.HttpURLConnection

class SearchActivity : BaseActivity() {
    /**
     * Offset of the last page requested: 0 for a fresh search, then 18, 36 and so on as pages
     * load.
     */
    private var pageOffset: Int = 0
    /**
     * Set only from the total in a successful response; onLoadMore does nothing while this is
     * false.
     */
    private var hasMore: Boolean = false
    private val pageSize = 18
    private var keyword: String = ""
    /**
     * Shared with CocktailAdapter, so it holds both fetched cocktails and placeholder entries for
     * native ads; each change needs an adapter notify to show.
     */
    private val cocktails: ArrayList<Cocktail> = ArrayList()
    /**
     * Kept so onLoadError can reset the endless scroll state after a page fails.
     */
    private var scrollListener: EndlessScrollListener? = null

    private fun setupViews() {
        // Loads the animated asset into the loading indicator image.
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(findViewById<ImageView>(ViewIds.imvLoading))
        // The getColor overload that takes a theme exists only from API 23, so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<ProgressBar>(ViewIds.mProgressBar).indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_IN)
        } else {
            findViewById<ProgressBar>(ViewIds.mProgressBar).indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        }

        // Pull-to-refresh is switched off, but the load callbacks still clear its refreshing flag.
        findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isEnabled = false
        val mlayoutManager = GridLayoutManager(this, 3)
        // Cocktail items take one column, every other view type spans the whole row
        mlayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val recyclerView = findViewById<RecyclerView>(ViewIds.mRecyclerView)
                // Before the adapter is attached, every position falls back to a full row of 3
                // columns.
                if (recyclerView != null && recyclerView.adapter != null) {
                    return if (recyclerView.adapter?.getItemViewType(position) == CocktailAdapter.TYPE_COCKTAIL) 1 else 3
                }
                return 3
            }
        })

        findViewById<RecyclerView>(ViewIds.mRecyclerView).layoutManager = mlayoutManager
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(ViewIds.mRecyclerView), false)
        findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = CocktailAdapter(this@SearchActivity, cocktails, object : CocktailAdapterListener {
            override fun onItemClick(position: Int) {
                // If the application instance is null, the tap does nothing.
                MyAppication.getInstance()?.apply {
                    showInterstitial(object : MyAppication.InterstitialCallback {
                        override fun onAdClosed() {
                            // Runs only from onAdClosed, so the detail screen opens after the
                            // interstitial is dismissed.
                            val intent = Intent(this@SearchActivity, CocktailDetailActivity::class.java)
                            // The position is used directly as an index in cocktails, so
                            // placeholder entries count toward it.
                            intent.putExtra(Constants.cocktailIdKey, cocktails[position]?.id)
                            this@SearchActivity.startActivityForResult(intent, Constants.REQUEST_CODE_DETAIL)
                        }

                        override fun onAdFailed() {                        }
                    })
                }
            }
        })

        findViewById<RecyclerView>(ViewIds.mRecyclerView).addOnScrollListener(object : EndlessScrollListener() {

            override fun onLoadMore() {
                super.onLoadMore()
                // With pageSize 18, the search loads offset 0, the first scroll to the end
                // requests offset 18 and the next requests 36.
                if (hasMore) {
                    // The offset advances before the request; onLoadError steps it back when this
                    // page fails, so the next scroll re-sends it.
                    pageOffset += pageSize
                    loadData(CocktailRepository.getInstance(this@SearchActivity).searchCocktail(keyword, pageSize, pageOffset), false)
                    // The bottom loading row shows after the request is sent and is hidden again
                    // in both onLoadSuccess and onLoadError.
                    findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.VISIBLE
                }
            }
        }.also { scrollListener = it })

        findViewById<EditText>(ViewIds.edtInputSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout while the box is
                // empty.
                findViewById<ImageView>(ViewIds.imvClearText).visibility = if (editable.length == 0) View.INVISIBLE else View.VISIBLE
            }
        })

        findViewById<EditText>(ViewIds.edtInputSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Other editor actions return false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageOffset = 0
                    // Old results are cleared and the grid redrawn before the request, so they
                    // never mix with the new keyword's pages.
                    cocktails.clear()
                    findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
                    // Stored in a field because load-more and retry reuse it.
                    keyword = findViewById<EditText>(ViewIds.edtInputSearch).text.toString().trim()
                    loadData(CocktailRepository.getInstance(this@SearchActivity).searchCocktail(keyword, pageSize, pageOffset), true)
                    hideKeyboard()
                    return true
                }
                return false
            }
        })
        // The activity handles these clicks itself in onClick, which dispatches on the view id.
        findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.imvClearText).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvClose).setOnClickListener(this)
        onViewsInitialized()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, because every view there is looked up by id.
        setContentView(R.layout.activity_search)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        setupViews()
    }

    /**
     * Hides every loading indicator. It then shows the empty message, or, when results are already
     * listed, undoes the offset advance made in onLoadMore.
     */
    override fun onLoadError(url: String, error: String, code: Int) {
        super.onLoadError(url, error, code)
        findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        if (cocktails.isEmpty()) {
            findViewById<RelativeLayout>(ViewIds.layoutEmpty).visibility = View.VISIBLE
            // A 404 shows the error text passed in; any other code shows the generic no-cocktail
            // message.
            findViewById<TextView>(ViewIds.tvEmptyMessage).text = if (code == HttpURLConnection.HTTP_NOT_FOUND) error else getString(R.string.message_no_cocktail_found)
        } else {
            findViewById<RelativeLayout>(ViewIds.layoutEmpty).visibility = View.GONE
            // A later page failed: the next scroll asks for it again
            pageOffset -= pageSize
            scrollListener?.reset()
        }
    }

    /**
     * Parses the JSON into ListSearchCocktailModel, appends its list, inserts ad placeholders and
     * recomputes hasMore. A parse exception is swallowed, so the empty check below still runs on
     * the current list.
     */
    override fun onLoadSuccess(url: String, result: String) {
        super.onLoadSuccess(url, result)
        try {
            val searchCocktail = Gson().fromJson(result, ListSearchCocktailModel::class.java)
            searchCocktail?.list?.let {
                cocktails.addAll(it)
                // Insert empty placeholder items at fixed positions, one for each available native ad
                for ((index, slot) in intArrayOf(6, 22, 38, 54, 70).withIndex()) {
                    // The slot at index i gets a placeholder only when at least i + 1 native ads
                    // are loaded, so slot 22 needs two ads and slot 70 needs five.
                    if (MyAppication.getInstance()?.isNativeAdEnabled()!!) {
                        val nativeAds = MyAppication.getInstance()?.getNativeAds()
                        if (nativeAds != null && nativeAds.size >= index + 1) {
                            // A slot is filled only once the list reaches past it and its current
                            // entry has both id and name. For example, a first page of 18 gets a
                            // placeholder at 6 (size 19), while slot 22 waits for a later page.
                            if (cocktails.size > slot && !cocktails[slot].id.isNullOrBlank() && !cocktails[slot].name.isNullOrBlank()) {
                                cocktails.add(slot, Cocktail())
                            }
                        }
                    }
                }

                searchCocktail.total?.apply {
                    // Only entries with id and name are counted, so placeholders do not affect
                    // paging. A total of 40 with 36 real cocktails listed leaves hasMore true;
                    // with 40 listed it becomes false. If total is missing, hasMore keeps its
                    // previous value.
                    hasMore = this > cocktails.filter { !it.id.isNullOrBlank() && !it.name.isNullOrBlank() }.size
                    AppUtils.logMessage("isLoadmore : ${this} - ${cocktails.size}")
                    findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {            }
        // Also reached when parsing failed or the response had no list; then the earlier contents
        // decide whether the empty view shows.
        if (cocktails.isEmpty()) {
            findViewById<RelativeLayout>(ViewIds.layoutEmpty).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvEmptyMessage).text = getString(R.string.message_no_cocktail_found)
        } else {
            findViewById<RelativeLayout>(ViewIds.layoutEmpty).visibility = View.GONE
        }
        findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
        findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
    }

    /**
     * Shows the full loading overlay for every request, including load-more pages.
     */
    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Re-sends the current keyword and offset; the button shows only while nothing is
            // listed.
            R.id.btnRetry -> loadData(CocktailRepository.getInstance(this).searchCocktail(keyword, pageSize, pageOffset), true)
            // Clearing the text fires afterTextChanged, which hides this icon again; the listed
            // results stay.
            R.id.imvClearText -> findViewById<EditText>(ViewIds.edtInputSearch).setText("")
            // Close leaves the screen the same way the back key does.
            R.id.tvClose -> onBackPressed()

            else -> {
            }
        }
    }
}
