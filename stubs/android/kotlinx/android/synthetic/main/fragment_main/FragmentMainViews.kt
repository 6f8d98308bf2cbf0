// Stand-in for Kotlin Android Extensions synthetic view properties (kotlinx.android.synthetic) for
// layout fragment_main, written from the app's uses only. Each property looks its view up by id in
// the fragment's view on every access (no view cache); it throws if the fragment has no view
// (IllegalStateException) or the id is not in it (NullPointerException).
package kotlinx.android.synthetic.main.fragment_main

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valrato.cocktail.make.R

/**
 * Unlike these, the plugin's properties give null when the fragment has no view or the id is
 * absent, so an error comes only when the view is used.
 */
val Fragment.tvTop: TextView
    get() = requireView().findViewById<TextView>(R.id.tvTop)!!

val Fragment.tvPopular: TextView
    get() = requireView().findViewById<TextView>(R.id.tvPopular)!!

val Fragment.tvSearchIngredient: TextView
    get() = requireView().findViewById<TextView>(R.id.tvSearchIngredient)!!

val Fragment.imvTop: ImageView
    get() = requireView().findViewById<ImageView>(R.id.imvTop)!!

val Fragment.imvPopular: ImageView
    get() = requireView().findViewById<ImageView>(R.id.imvPopular)!!

val Fragment.imvSearchIngredient: ImageView
    get() = requireView().findViewById<ImageView>(R.id.imvSearchIngredient)!!

val Fragment.vpCategory: ViewPager
    get() = requireView().findViewById<ViewPager>(R.id.vpCategory)!!

val Fragment.layoutTop: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.layoutTop)!!

val Fragment.layoutPopular: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.layoutPopular)!!

val Fragment.layoutSearchIngredient: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.layoutSearchIngredient)!!
