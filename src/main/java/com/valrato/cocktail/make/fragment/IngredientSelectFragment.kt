/*
 * Loads ingredient groups from the repository and shows them as sections in a two-column grid. The
 * user picks ingredients by tapping grid items, by choosing a suggestion in the search field, or
 * by removing rows from a side list of picks. The Find button then passes the chosen ids on to
 * another screen. onViewCreated calls initViews, which wires the views and starts loadData; the
 * result comes back through onLoadStart, onLoadError or onLoadSuccess. Selection lives in each
 * Ingredient's select flag, and listIngredientSelect is rebuilt from those flags or edited
 * alongside them so both stay in step.
 */
package com.valrato.cocktail.make.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrato.cocktail.make.BaseActivity
import com.valrato.cocktail.make.BaseFragment
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.adapter.IngredientAdapter
import com.valrato.cocktail.make.adapter.IngredientSectionAdapter2
import com.valrato.cocktail.make.adapter.SelectedIngredientAdapter
import com.valrato.cocktail.make.custom.CocktailAdapterListener
import com.valrato.cocktail.make.custom.LoadingDialog
import com.valrato.cocktail.make.repository.CocktailRepository
import com.valrato.cocktail.make.model.Ingredient
import com.valrato.cocktail.make.model.ListIngredient
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.lang.reflect.Type
import java.net.HttpURLConnection

class IngredientSelectFragment : BaseFragment() {
    private var rootView: View? = null
    /**
     * Created empty in initViews; onLoadSuccess adds its sections. The span lookup and every click
     * handler read this field at call time.
     */
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Flat list of every ingredient for the search suggestions. It is a val because this same
     * instance is handed to IngredientAdapter, so it is only changed in place.
     */
    private val listAllIngredient = ArrayList<Ingredient>()
    /**
     * Replaced as a whole on each parse. The handlers read the field when they run, so they always
     * see the latest groups.
     */
    private var listIngredient = ArrayList<ListIngredient>()
    /**
     * The same instance backs SelectedIngredientAdapter, so row positions in that list are indices
     * into this one. It is edited only in place.
     */
    private val listIngredientSelect = ArrayList<Ingredient>()

    companion object {
        fun newInstance(): IngredientSelectFragment {
            return IngredientSelectFragment()
        }
    }

    /**
     * The subclass keeps the generic argument at runtime, so Gson builds ListIngredient elements
     * instead of generic maps.
     */
    private class IngredientSectionsTypeToken : TypeToken<ArrayList<ListIngredient>>()

    fun initViews() {
        adapter = SectionedRecyclerViewAdapter()
        val gridLayoutManager = GridLayoutManager(context, 2)
        /**
         * A row whose section view type is 0 fills both columns; any other row takes one, so two
         * such rows share a line. If adapter is null the type is null and the row gets one column.
         */
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType: Int? = adapter?.getSectionItemViewType(position)
                return if (viewType == 0) {
                    2
                } else {
                    1
                }
            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).apply {
            layoutManager = gridLayoutManager
            ViewCompat.setNestedScrollingEnabled(this, false)
            AppUtils.addDivider(this, activity as BaseActivity, LinearLayout.VERTICAL)
        }
        //autocomplete.
        val autoCompleteAdapter = IngredientAdapter(activity, R.layout.row_home, listAllIngredient)
        requireView().findViewById<AutoCompleteTextView>(ViewIds.edtSearch).apply {
            threshold = 1 //will start working from first character
            setAdapter(autoCompleteAdapter) //setting the adapter data into the AutoCompleteTextView
            // Finds the chosen suggestion among all groups by equality, flips its flag and
            // rebuilds the pick list from every group. The loops do not stop at a match, so an
            // equal item in several groups is flipped once per match.
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val selected = autoCompleteAdapter.getItem(position)
                for (listFood in listIngredient) {
                    // A group whose list is null is skipped.
                    for (food in listFood.list ?: continue) {
                        if (food == selected) {
                            food.select = !food.select
                            this@IngredientSelectFragment.adapter?.notifyDataSetChanged()
                            listIngredientSelect.clear()
                            for (list in listIngredient) {
                                listIngredientSelect.addAll(list.listSearch())
                            }
                            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerViewSelected).adapter?.notifyDataSetChanged()
                            requireView().findViewById<TextView>(ViewIds.tvItemCount).text = "(${listIngredientSelect.size})"
                            requireView().findViewById<TextView>(ViewIds.tvNoItem).visibility = if(listIngredientSelect.isEmpty())View.VISIBLE else View.GONE
                            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerViewSelected).adapter?.notifyDataSetChanged()
                            autoCompleteAdapter.notifyDataSetChanged()
                            (activity as BaseActivity).hideKeyboard()
                        }
                    }
                }
            }
        }
        val params: ViewGroup.LayoutParams = requireView().findViewById<RelativeLayout>(ViewIds.layoutSelectIngreDient).layoutParams
        /**
         * The pick panel takes half the screen width, for example 540 on a 1080-pixel screen. It
         * falls back to 400 when there is no activity.
         */
        params.width = activity?.resources?.displayMetrics?.widthPixels?.div(2) ?: 400
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerViewSelected).apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
            layoutManager = LinearLayoutManager(activity)
            // Removing a pick clears its flag in the first group that holds an equal item, then
            // deletes it by index. If no group holds it, the row stays in the list.
            adapter = SelectedIngredientAdapter(activity as BaseActivity, listIngredientSelect, object :
                CocktailAdapterListener {
                override fun onItemClick(position: Int) {
                    for (list in listIngredient) {
                        val food = list.list?.find { it == listIngredientSelect[position] }
                        if (food == null) continue
                        else {
                            food.select = false
                            this@IngredientSelectFragment.adapter?.notifyDataSetChanged()
                            listIngredientSelect.removeAt(position)
                            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerViewSelected).adapter?.notifyDataSetChanged()
                            requireView().findViewById<TextView>(ViewIds.tvItemCount)?.text = "(${listIngredientSelect.size})"
                            requireView().findViewById<TextView>(ViewIds.tvNoItem).visibility = if(listIngredientSelect.isEmpty())View.VISIBLE else View.GONE
                            break
                        }
                    }
                }
            })
        }
        /**
         * Starts the ingredient request; the outcome arrives through the onLoad callbacks below.
         */
        loadData(CocktailRepository.getInstance(activity as BaseActivity).ingredientListUrl(), true)
        requireView().findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnFind)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.rlShowList)?.setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnShowList)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imvHide).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnDeleteAll).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnFind -> {
                if (listIngredientSelect.isEmpty()) {
                    (activity as MainActivity).showMessage(getString(R.string.message_select_ingredient))
                } else {
                    // Collects the id of each pick; a null id is kept and prints as null.
                    var listId = ArrayList<String?>()
                    listIngredientSelect.forEach {
                        listId.add(it.id)
                    }
                    // The list's toString gives "[11, 42]", and removing spaces turns it into
                    // "[11,42]" for the bundle.
                    val stringListId = listId.toString().replace(" ", "")
                    val params = Bundle()
                    params.putString(Constants.categoryKey, stringListId)
                    (activity as MainActivity).showFragment(
                        4,
                        params, getString(R.string.app_name)
                    )
                }
            }
            R.id.btnShowList -> {
                // Only reopens the panel when it is hidden; otherwise nothing changes.
                if (requireView().findViewById<RelativeLayout>(ViewIds.layoutSelectIngreDient).visibility == View.GONE) {
                    requireView().findViewById<RelativeLayout>(ViewIds.layoutSelectIngreDient).visibility = View.VISIBLE
                }
            }
            R.id.imvHide ->{
                requireView().findViewById<RelativeLayout>(ViewIds.layoutSelectIngreDient).visibility = View.GONE
            }
             R.id.btnDeleteAll -> {
                // Clears every flag first so the grid redraws unselected, then empties the pick
                // list to match.
                for (list in listIngredient) {
                    for (food in list.list ?: continue) {
                        food.select = false
                    }
                }
                adapter?.notifyDataSetChanged()
                listIngredientSelect.clear()
                requireView().findViewById<RecyclerView>(ViewIds.mRecyclerViewSelected).adapter?.notifyDataSetChanged()
                requireView().findViewById<TextView>(ViewIds.tvItemCount).text = "(${listIngredientSelect.size})"
                requireView().findViewById<TextView>(ViewIds.tvNoItem).visibility = if(listIngredientSelect.isEmpty())View.VISIBLE else View.GONE
            }
            R.id.btnRetry ->{
                loadData(CocktailRepository.getInstance(activity as BaseActivity).ingredientListUrl(), true)
            }
        }
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    /**
     * Hides the loading view. The error panel appears only when nothing has loaded yet, so a
     * failed retry keeps the earlier groups visible. A 404 shows the server's message; any other
     * status shows the generic text.
     */
    override fun onLoadError(url: String, errorMessage: String, statusCode: Int) {
        super.onLoadError(url, errorMessage, statusCode)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        if (listIngredient.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layoutStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tvErrorMessage).text =
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) errorMessage
                else getString(R.string.message_no_cocktail_found)
        } else requireView().findViewById<RelativeLayout>(ViewIds.layoutStatus).visibility = View.GONE
    }

    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)
        try {
            val type: Type = IngredientSectionsTypeToken().type
            // If parsing throws, the catch below swallows it and the previous groups stay in the
            // field.
            listIngredient = Gson().fromJson(data, type)
            // Drops the old sections so a reload does not show them twice.
            adapter?.removeAllSections()
            // Only the first group is collapsed. With an empty array this throws; the catch then
            // skips the section setup, and the empty check below shows the status panel.
            listIngredient[0].expand = false
            // Refilled, not appended to, when a recreated view loads the list again
            listAllIngredient.clear()
            for (item in listIngredient) {
                // A group whose list is null adds no suggestions and shows only its header.
                listAllIngredient.addAll(item.list.orEmpty())
                adapter?.addSection(IngredientSectionAdapter2(activity as BaseActivity, item,
                    object : IngredientSectionAdapter2.OnIngredientSectionListener {
                        // The parameter shadows the field, so only the tapped group's expand flag
                        // flips.
                        override fun onSectionClick(listIngredient: ListIngredient) {
                            listIngredient?.expand = !(listIngredient?.expand ?: false)
                            adapter?.notifyDataSetChanged()
                        }

                        // Flips the tapped item, then rebuilds the pick list by gathering
                        // listSearch() from every group in the field.
                        override fun onIngredientClick(ingredient: Ingredient) {
                            ingredient?.select = !(ingredient?.select ?: false)
                            adapter?.notifyDataSetChanged()
                            listIngredientSelect.clear()
                            for (list in listIngredient) {
                                listIngredientSelect.addAll(list.listSearch())
                            }
                            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerViewSelected).adapter?.notifyDataSetChanged()
                            requireView().findViewById<TextView>(ViewIds.tvItemCount).text = "(${listIngredientSelect.size})"
                            requireView().findViewById<TextView>(ViewIds.tvNoItem).visibility = if(listIngredientSelect.isEmpty())View.VISIBLE else View.GONE
                        }
                    }))
            }
            // Attached after all sections are added, so the grid first draws the full set.
            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = adapter
        } catch (ignore: Exception) {

        }
        // Runs even after a parse error and decides the status panel from whatever listIngredient
        // now holds.
        if (listIngredient.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layoutStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tvErrorMessage).text =
                getString(R.string.message_no_cocktail_found)
        } else requireView().findViewById<RelativeLayout>(ViewIds.layoutStatus).visibility = View.GONE
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        // Redraws the grid after the status panel and loading view are updated.
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * initViews looks views up through requireView, so it must run here, after the view exists,
     * and not in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
