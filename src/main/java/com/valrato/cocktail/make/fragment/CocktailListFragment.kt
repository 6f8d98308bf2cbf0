/*
 * Shows ingredients in a two-column grid and lets the user switch between a full list and a
 * filtered list, with loading, empty and error states. onViewCreated calls setupViews, which
 * styles the loaders, binds an adapter to the shared ingredients list and starts the first
 * fetchAllCocktails load. The load callbacks then hide the loaders and stop the refresh spinner.
 * On success they refill the list in place from JSON; on error they pick the empty-state message.
 * Every view is read through the idView cache, which is cleared when the view hierarchy is
 * destroyed. toggleState decides which repository request the buttons issue.
 */
package com.valrato.cocktail.make.fragment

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
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.adapter.PopularAlcoholAdapter
import com.valrato.cocktail.make.custom.CocktailAdapterListener
import com.valrato.cocktail.make.custom.LoadingDialog
import com.valrato.cocktail.make.model.Ingredient
import com.valrato.cocktail.make.repository.CocktailRepository
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import com.google.gson.Gson
import java.net.HttpURLConnection

class CocktailListFragment : BaseFragment() {

    private var rootView: View? = null
    /**
     * Holds only 0 or 1, because each change is taken mod 2: 0 requests fetchAllCocktails and 1
     * requests fetchCocktailsByType; the button label follows it.
     */
    private var toggleState: Int = 0
    // Views looked up by id, kept until the view hierarchy is destroyed
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * and never reassigned.
     */
    private var ingredients = ArrayList<Ingredient>()

    companion object {
        fun newInstance() = CocktailListFragment()
    }


    /**
     * Items that are already loaded stay on screen, so the empty layout appears only when the list
     * is empty. A 404 shows the error's own message, while any other code, such as 500, shows
     * message_no_cocktail_found.
     */
    override fun onLoadError(url: String, errorMessage: String, errorCode: Int) {
        super.onLoadError(url, errorMessage, errorCode)

        var errMsg = errorMessage

        idView<LinearLayout>(ViewIds.LAYOUT_LOADING)!!.visibility = View.GONE
        idView<LoadingDialog>(ViewIds.LOADING_DIALOG)!!.visibility = View.GONE
        idView<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT)!!.isRefreshing = false

        // With toggleState 0 the label offers the full list; with 1 it reads "Show Less".
        idView<Button>(ViewIds.BTN_SHOW_ALL)!!.text = if (toggleState % 2 == 0) "Show ALl" else "Show Less"

        if (ingredients.isEmpty()) {
            idView<RelativeLayout>(ViewIds.LAYOUT_EMPTY)!!.visibility = View.VISIBLE
            if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                idView<TextView>(ViewIds.TEXT_EMPTY)!!.text = errMsg
            } else {
                errMsg = getString(R.string.message_no_cocktail_found)
                idView<TextView>(ViewIds.TEXT_EMPTY)!!.text = errMsg
            }
        } else {
            idView<RelativeLayout>(ViewIds.LAYOUT_EMPTY)!!.visibility = View.GONE
        }

    }

    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)

        idView<Button>(ViewIds.BTN_SHOW_ALL)!!.text = if (toggleState % 2 == 0) "Show ALl" else "Show Less"

        try {
            // The type token gives Gson the generic element type, so items are built as
            // Ingredient.
            val parsed = Gson().fromJson<ArrayList<Ingredient>>(
                data,
                IngredientListTypeToken().type
            )

            // If parsing throws, the catch leaves the previous items untouched and the empty check
            // below runs on them.
            ingredients.clear()
            ingredients.addAll(parsed)
            idView<RecyclerView>(ViewIds.RECYCLER_VIEW)!!.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }

        if (ingredients.isEmpty()) {
            idView<RelativeLayout>(ViewIds.LAYOUT_EMPTY)!!.visibility = View.VISIBLE
            idView<TextView>(ViewIds.TEXT_EMPTY)!!.text = getString(R.string.message_no_cocktail_found)
        } else {
            idView<RelativeLayout>(ViewIds.LAYOUT_EMPTY)!!.visibility = View.GONE
        }

        idView<LinearLayout>(ViewIds.LAYOUT_LOADING)!!.visibility = View.GONE
        idView<LoadingDialog>(ViewIds.LOADING_DIALOG)!!.visibility = View.GONE
        idView<RecyclerView>(ViewIds.RECYCLER_VIEW)!!.adapter?.notifyDataSetChanged()

        idView<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT)!!.isRefreshing = false

    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        // This overlay is hidden again by onLoadSuccess or onLoadError.
        idView<LoadingDialog>(ViewIds.LOADING_DIALOG)!!.visibility = View.VISIBLE
    }

    /**
     * Creates the cache on first use and looks the id up under the fragment's view on a miss. It
     * returns null when the fragment has no view. A null lookup is not remembered, so it is
     * retried next time. The unchecked cast means a wrong T fails only where the caller uses the
     * result.
     */
    fun <T : View> idView(id: Int): T? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(id)
            cache[id] = cached
        }
        @Suppress("UNCHECKED_CAST")
        return cached as T?
    }

    /**
     * Runs from onViewCreated, when the view exists, so the non-null assertions on idView hold.
     */
    fun setupViews() {

        idView<Button>(ViewIds.BTN_SHOW_ALL)!!.visibility = View.VISIBLE

        Glide.with(this@CocktailListFragment)
            .load("file:///android_asset/images/ic_loading.gif")
            .into(idView<ImageView>(ViewIds.IMAGE_LOADING)!!)

        // From API 23 the colour is resolved against the activity theme; older versions use the
        // single-argument getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            idView<ProgressBar>(ViewIds.PROGRESS_BAR)!!.indeterminateDrawable.setColorFilter(
                resources.getColor(R.color.colorPrimary, activity?.theme),
                PorterDuff.Mode.SRC_IN
            );
        } else {
            idView<ProgressBar>(ViewIds.PROGRESS_BAR)!!.indeterminateDrawable.setColorFilter(
                resources.getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN
            );
        }

        idView<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT)!!.isRefreshing = false
        // Pull-to-refresh is disabled, so the spinner is only ever turned off by the load
        // callbacks.
        idView<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT)!!.isEnabled = false


        idView<RecyclerView>(ViewIds.RECYCLER_VIEW)!!.let {
            it.layoutManager =
                GridLayoutManager(activity, 2)
            ViewCompat.setNestedScrollingEnabled(it, false)
            AppUtils.addDivider(it, activity as BaseActivity, LinearLayout.VERTICAL)
            // The adapter receives the shared ingredients list, so notifyDataSetChanged after a
            // refill shows the new items.
            it.adapter = PopularAlcoholAdapter(activity as BaseActivity, ingredients,
                object : CocktailAdapterListener {
                    override fun onItemClick(position: Int) {
                        val bundle = Bundle()
                        // Passes the tapped ingredient's id under Constants.categoryKey and its
                        // name as a title; the name assertion throws if the name is null.
                        bundle.putString(Constants.categoryKey, ingredients[position].id)
                        (activity as MainActivity).showFragment(
                            3,
                            bundle,
                            ingredients[position].name!!
                        )
                    }
                })
        }

        // The first load matches the initial toggleState of 0.
        loadData(
            CocktailRepository.getInstance(activity as BaseActivity).fetchAllCocktails(),
            true
        )

        // Both buttons route to onClick below.
        idView<Button>(ViewIds.BTN_RETRY)!!.setOnClickListener(this)
        idView<Button>(ViewIds.BTN_SHOW_ALL)!!.setOnClickListener(this)

    }


    override fun onClick(view: View) {
        super.onClick(view)
        // Show-all flips toggleState and loads the request for the new mode, while retry repeats
        // the current mode's request. Any other view id yields null, and the elvis return then
        // skips loading.
        loadData(
            when (view.id) {
                R.id.btnShowAll -> {
                    // With 0 this gives 1 and the filtered request; with 1 it gives 0 and the full
                    // list.
                    toggleState = (toggleState + 1) % 2
                    if (toggleState % 2 == 0) CocktailRepository.getInstance(activity as BaseActivity)
                        .fetchAllCocktails() else
                        CocktailRepository.getInstance(activity as BaseActivity).fetchCocktailsByType(
                            258
                        )
                }
                R.id.btnRetry -> if (toggleState % 2 == 0) CocktailRepository.getInstance(activity as BaseActivity)
                    .fetchAllCocktails()
                else
                    CocktailRepository.getInstance(activity as BaseActivity).fetchCocktailsByType(
                        258
                    )


                else -> null
            } ?: return, true
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here, because the fragment's returned view is attached by
        // the framework.
        rootView = inflater.inflate(R.layout.fragment_cocktail, container, false)
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, idView would return views from the destroyed hierarchy after the view is
        // recreated.
        viewCache?.clear()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

}
