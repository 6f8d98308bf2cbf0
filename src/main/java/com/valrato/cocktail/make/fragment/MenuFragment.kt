/*
 * Shows the navigation-drawer menu: a sectioned, expandable list of ingredient groups loaded from
 * the repository's ingredient-list URL, plus retry and bookmark buttons. onViewCreated calls
 * setupViews, which creates the empty adapter and starts loadData; the base class then calls
 * onLoadStart, onLoadSuccess or onLoadError, which fill the adapter and toggle the loading and
 * error views. The hosting activity must call setupDrawer before closeDrawer, setDrawerLocked,
 * setDrawerIndicatorEnabled or setNavigationClickListener can have any effect, since those act
 * only on the drawer and toggle it stores.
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
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.cocktail.make.BaseActivity
import com.valrato.cocktail.make.BaseFragment
import com.valrato.cocktail.make.MyAppication
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.adapter.IngredientSectionAdapter2
import com.valrato.cocktail.make.custom.LoadingDialog
import com.valrato.cocktail.make.model.Ingredient
import com.valrato.cocktail.make.model.ListIngredient
import com.valrato.cocktail.make.repository.CocktailRepository
import com.valrato.cocktail.make.util.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.net.HttpURLConnection
import java.util.ArrayList

class MenuFragment : BaseFragment() {
    private var rootView: View? = null

    private var drawerLayout: DrawerLayout? = null

    private var drawerToggle: ActionBarDrawerToggle? = null
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Holds the last parsed ingredient groups; its emptiness decides whether the error layout is
     * shown after a load.
     */
    private var ingredients: ArrayList<ListIngredient> = arrayListOf()
    override fun onLoadError(url: String, error: String, code: Int) {
        super.onLoadError(url, error, code)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        if (ingredients.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layoutError).visibility = View.VISIBLE
            // A 404 shows the message passed in with the error, while every other code shows the
            // generic no-cocktail text.
            requireView().findViewById<TextView>(ViewIds.tvError).text =
                if (code == HttpURLConnection.HTTP_NOT_FOUND) error else getString(R.string.message_no_cocktail_found)
        } else {
            // With groups already on screen, a failed reload keeps showing them instead of the
            // error layout.
            requireView().findViewById<RelativeLayout>(ViewIds.layoutError).visibility = View.GONE
        }
    }

    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)
        try {
            val type = IngredientListType().type
            // If parsing fails, the catch skips everything below it in the try, so sections are
            // not rebuilt.
            ingredients = Gson().fromJson<ArrayList<ListIngredient>>(data, type)
            // Sections are cleared first so a reload replaces the groups rather than appending
            // duplicates.
            adapter?.removeAllSections()
            // Indexing the first group throws on an empty array; the catch then skips section
            // building and the empty-list branch below shows the error.
            ingredients[0].expand = false
            ingredients.forEach {
                adapter?.addSection(
                    IngredientSectionAdapter2(
                        activity as BaseActivity,
                        it,
                        object : IngredientSectionAdapter2.OnIngredientSectionListener {
                            override fun onIngredientClick(ingredient: Ingredient) {
                                val bundle = Bundle().apply {
                                    // The ingredient's id is passed under the category key, so the
                                    // next screen looks it up as a category.
                                    putString(Constants.categoryKey, ingredient.id)
                                }
                                (activity as MainActivity).showFragment(3, bundle, ingredient.name!!)
                            }

                            override fun onSectionClick(section: ListIngredient) {
                                // Toggles only the clicked group, then refreshes the whole adapter
                                // so that group's rows appear or disappear.
                                section.expand = !section.expand
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    )
                )
            }
            // The adapter is set again after sections are added, even though it is the same
            // instance created in setupViews.
            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = adapter
        } catch (ex: Exception) {
            // Unparsable or empty data leaves the list as it was
        }
        // Runs whether or not parsing succeeded, so the error layout always matches the current
        // contents of ingredients.
        if (ingredients.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layoutError).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tvError).text =
                getString(R.string.message_no_cocktail_found)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.layoutError).visibility = View.GONE
        }
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    fun closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout!!.closeDrawers()
        }
    }

    /**
     * Subclassing TypeToken keeps the generic list type at runtime, letting Gson build
     * ListIngredient objects instead of untyped maps.
     */
    class IngredientListType : TypeToken<ArrayList<ListIngredient?>?>()
    fun setupViews() {
        Glide.with(this)
            .load("file:///android_asset/images/ic_loading.gif")
            .into(requireView().findViewById<ImageView>(ViewIds.imgLoading))
        /**
         * From API 23 the color is resolved against the activity theme; older versions use the
         * single-argument getColor.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<ProgressBar>(ViewIds.mProgressBar).indeterminateDrawable.setColorFilter(
                resources.getColor(R.color.colorPrimary, activity?.theme), PorterDuff.Mode.SRC_IN
            )
        } else {
            requireView().findViewById<ProgressBar>(ViewIds.mProgressBar).indeterminateDrawable.setColorFilter(
                resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN
            )
        }
        /**
         * Created before loadData is called, so onLoadSuccess has an adapter to add sections to;
         * while it is null, those adapter calls are skipped.
         */
        adapter = SectionedRecyclerViewAdapter()
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).layoutManager =
            LinearLayoutManager(activity as BaseActivity)
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).let { ViewCompat.setNestedScrollingEnabled(it, false) }
        loadData(
            CocktailRepository.getInstance(activity as BaseActivity).ingredientListUrl(),
            true
        )
        /**
         * The fragment itself handles these clicks in onClick; the menu layout has no branch
         * there, so only the superclass sees its clicks.
         */
        requireView().findViewById<RelativeLayout>(ViewIds.menuLayout).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnFavourite).setOnClickListener(this)
    }

    fun setDrawerLocked(isLock: Boolean) {
        if (drawerLayout == null) return
        // Locked keeps the drawer closed and blocks the swipe gesture; false restores normal
        // opening.
        drawerLayout?.setDrawerLockMode(if (isLock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun setDrawerIndicatorEnabled(enabled: Boolean) {
        if (drawerToggle == null) return
        drawerToggle?.isDrawerIndicatorEnabled = enabled
    }

    fun setNavigationClickListener(listener: View.OnClickListener?) {
        drawerToggle?.setToolbarNavigationClickListener(listener)
    }

    fun setupDrawer(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        // Replaces the view stored by onCreateView with the activity's view for fragmentId.
        rootView = activity?.findViewById(fragmentId)
        this.drawerLayout = drawerLayout
        drawerToggle = object : ActionBarDrawerToggle(
            activity,
            drawerLayout,
            toolbar,
            R.string.drawer_open,
            R.string.drawer_close
        ) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Opening and closing both rebuild the options menu.
                activity?.invalidateOptionsMenu()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                activity?.invalidateOptionsMenu()
                // If instance or its bookmark repository is null, the title ends in "(null)".
                requireView().findViewById<TextView>(ViewIds.tvBookmark).text =
                    getString(R.string.title_bookmark) + "(" + (MyAppication.instance
                        ?.getBookmarkRepository()?.loadAll()?.size) + ")"
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Fades the toolbar as the drawer opens: offset 0 gives alpha 1, offset 0.5 gives
                // 0.75, fully open at 1 gives 0.5.
                toolbar.alpha = 1 - slideOffset / 2
            }
        }
        // Without registering the toggle as a listener, the toolbar icon and the overrides above
        // would not follow drawer movement.
        this.drawerLayout?.addDrawerListener(drawerToggle!!)
        // syncState is posted rather than called directly, so the indicator is matched to the
        // drawer's state only after the current setup returns.
        this.drawerLayout?.post { drawerToggle?.syncState() }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Retry repeats the same request as setupViews, so its success or failure goes through
            // the same callbacks.
            R.id.btnRetry -> loadData(
                CocktailRepository.getInstance(
                    activity as BaseActivity
                ).ingredientListUrl(),
                true
            )
            // Opens the bookmark screen with no arguments and its title, then closes the drawer so
            // that screen is visible.
            R.id.btn_favourite -> {
                (activity as MainActivity).showFragment(
                    2,
                    null,
                    getString(R.string.title_bookmark)
                )
                closeDrawer()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews relies on requireView, so it can only run here, after onCreateView has
        // returned the root view.
        setupViews()
    }
}
