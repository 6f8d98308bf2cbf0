/*
 * Tests of the find-by-ingredients screen, IngredientSelectFragment. Ingredients are picked by
 * tapping rows of its section list or from the search field's suggestions. They are gathered in a
 * selected list with a count, and the find button opens the cocktails that hold every selected
 * ingredient. The last test feeds section JSON straight to onLoadSuccess instead of using the
 * server.
 */
package com.valrato.cocktail.make

import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.fragment.CocktailFragment
import com.valrato.cocktail.make.fragment.IngredientSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class FindTest : AppTest() {

    private fun openFind(activity: MainActivity): IngredientSelectFragment {
        activity.findViewById<View>(R.id.layoutSearchIngredient).performClick()
        val find = activity.fragment<IngredientSelectFragment>()
        waitUntil("the sections") { find.recycler().count() > 0 }
        return find
    }

    private fun IngredientSelectFragment.pick(typed: String, count: Int, position: Int) {
        val search = requireView().findViewById<AutoCompleteTextView>(R.id.edtSearch)
        search.setText(typed)
        // Waiting on the exact suggestion count also checks it, since the wait times out if the
        // filter gives more or fewer suggestions.
        waitUntil("suggestions for $typed") { search.adapter.count == count }
        // The listener is called directly with no parent or view and an id of 0, so only the
        // position reaches it.
        search.onItemClickListener.onItemClick(null, null, position, 0)
    }

    private fun IngredientSelectFragment.selected(): List<String> {
        requireView().findViewById<View>(R.id.btnShowList).performClick()
        return requireView().findViewById<RecyclerView>(R.id.mRecyclerViewSelected).names()
    }

    @Test
    fun findSelectsRemovesAndOpensTheCocktailsWithAllSelected() {
        val activity = launchMain()
        val find = openFind(activity)
        find.recycler().rowWithText("White rum").performClick()
        // The single suggestion for "dark" is Dark rum.
        find.pick("dark", 1, 0)
        assertEquals("(2)", find.text(R.id.tvItemCount))
        assertEquals(listOf("White rum", "Dark rum"), find.selected())
        val selectedList = find.requireView().findViewById<RecyclerView>(R.id.mRecyclerViewSelected)
        selectedList.row(0).findViewById<View>(R.id.imvRemove).performClick()
        assertEquals(listOf("Dark rum"), selectedList.names())
        find.requireView().findViewById<View>(R.id.btnDeleteAll).performClick()
        assertEquals("(0)", find.text(R.id.tvItemCount))
        assertEquals(View.VISIBLE, find.requireView().findViewById<View>(R.id.tvNoItem).visibility)
        find.requireView().findViewById<View>(R.id.btnFind).performClick()
        // With nothing selected, Find shows this toast.
        assertEquals(activity.getString(R.string.message_select_ingredient), ShadowToast.getTextOfLatestToast())

        find.recycler().rowWithText("White rum").performClick()
        find.recycler().rowWithText("Dark rum").performClick()
        find.requireView().findViewById<View>(R.id.btnFind).performClick()
        idle()
        val result = activity.fragment<CocktailFragment>().recycler()
        // The server holds three cocktails with both rums, listed in this order.
        waitUntil("the matching cocktails") { result.count() == 3 }
        assertEquals(listOf("Mai Tai", "Rum Punch", "Rum Swizzle"), result.names())
    }

    @Test
    fun suggestionsMatchPartOfTheNameAndTheSelectionFollowsEverySection() {
        val find = openFind(launchMain())
        // "Rum" matches inside both names whatever the case, giving White rum then Dark rum, so
        // position 1 picks Dark rum.
        find.pick("Rum", 2, 1)
        val search = find.requireView().findViewById<AutoCompleteTextView>(R.id.edtSearch)
        assertEquals(listOf("White rum", "Dark rum"), (0 until 2).map { (search.adapter.getItem(it) as com.valrato.cocktail.make.model.Ingredient).name })
        // Lime's section is folded, yet the selection is rebuilt from every section
        find.pick("lime", 1, 0)
        assertEquals(listOf("Dark rum", "Lime"), find.selected())
        // Tapping a selected ingredient in the sections list unselects it.
        find.recycler().rowWithText("Dark rum").performClick()
        assertEquals(listOf("Lime"), find.selected())
    }

    @Test
    fun aSectionWithNoListShowsItsHeaderAndTheSectionsAfterIt() {
        val find = openFind(launchMain())
        // A section whose list is null still gets its header, shown here after Mixers and its Ice
        // row.
        find.onLoadSuccess("ingredients", """[{"name":"Mixers","list":[{"id":"9","name":"Ice"}]},{"name":"Garnish","list":null}]""")
        assertEquals(listOf("Mixers", "Ice", "Garnish"), find.recycler().names())
    }
}
