/*
 * Shows a case-insensitive, filterable list of ingredients whose rows are tinted by each
 * ingredient's selection flag. The full list passed in stays fixed, and the filter copies matches
 * into filteredIngredients, which is the only list that getCount, getItem and getView read.
 * Nothing is visible until a filter has run once, because filteredIngredients starts empty.
 * Calling the filter with an empty string copies every ingredient, since every name contains "".
 */
package com.valrato.cocktail.make.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.model.Ingredient

class IngredientAdapter(
    context: Context,
    resource: Int,
    private var ingredients: ArrayList<Ingredient>
) : ArrayAdapter<Ingredient>(context, resource, ingredients) {

    /**
     * Holds the current matches in the same order as the source list. It is cleared and refilled
     * only in publishResults, on the main thread.
     */
    val filteredIngredients = ArrayList<Ingredient>()
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItem(position: Int): Ingredient? {
        // This indexes the filtered list, not the list given to the superclass, so a position is
        // only valid up to getCount() - 1.
        return filteredIngredients[position]
    }

    override fun getCount(): Int {
        return filteredIngredients.size
    }

    /**
     * Each call returns a new Filter object, so a caller should keep and reuse one instance if it
     * wants later requests to supersede earlier ones.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter worker thread; it only builds a new list and leaves
             * filteredIngredients untouched. The count is that of the new list.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val filterResults = FilterResults()
                filterResults.values =
                    this@IngredientAdapter.filter(constraint.toString())
                filterResults.count = (filterResults.values as List<*>).size
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The clear and refill happen together on the main thread, so the list view never
                // sees a half-built list.
                filteredIngredients.clear()
                filteredIngredients.addAll(results?.values as List<Ingredient>)
                // With zero matches the adapter reports invalidated rather than changed, so the
                // view treats the data as unavailable and not just as an empty update.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View?
        var row = convertView
        // Both branches build the same row. On API 23 and above, colours are resolved through the
        // theme-aware getColor overload, which older devices lack.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // A recycled convertView is reused as is, so every branch below must reset both the
            // background and the text colour. Otherwise a reused row could keep a previous row's
            // highlight.
            if (row == null) {
                row = inflater.inflate(R.layout.row_home2, parent, false)
            }

            row?.findViewById<TextView>(ViewIds.ingredientName)?.text = filteredIngredients[position].name


            // A null select flag throws here, so every ingredient shown must have it set.
            if (filteredIngredients[position].select!!) {
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setBackgroundColor(context.resources.getColor(R.color.colorPrimary, context.theme))
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setTextColor(context.resources.getColor(android.R.color.white, context.theme))
            } else {
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setBackgroundColor(context.resources.getColor(android.R.color.transparent, context.theme))
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setTextColor(context.resources.getColor(R.color.colorPrimary, context.theme))
            }

            view = row
        }else{
            if (row == null) {
                row = inflater.inflate(R.layout.row_home2, parent, false)
            }

            row?.findViewById<TextView>(ViewIds.ingredientName)?.text = filteredIngredients[position].name


            if (filteredIngredients[position].select!!) {
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setTextColor(context.resources.getColor(android.R.color.white))
            } else {
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                row?.findViewById<TextView>(ViewIds.ingredientName)
                    ?.setTextColor(context.resources.getColor(R.color.colorPrimary))
            }

            view = row
        }
        return view!!
    }

    // Ingredients whose name contains the given text, in any case
    private fun filter(charText: String): MutableList<Ingredient> {
        val matches = ArrayList<Ingredient>()
        for (ingredient in ingredients) {
            // A null name throws, so every source ingredient needs a name. For example, "gin"
            // matches "Ginger Ale" and "Dry GIN", but not "Vodka".
            if (ingredient.name?.toLowerCase()!!.contains(charText.toLowerCase()))
                matches.add(ingredient)
        }
        return matches
    }

}
