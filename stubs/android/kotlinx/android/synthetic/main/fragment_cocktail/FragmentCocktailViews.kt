// Stand-in for Kotlin Android Extensions synthetic view properties (kotlinx.android.synthetic) for
// layout fragment_cocktail, written from the app's uses only. Each property looks its view up by
// id in the fragment's view on every access (no view cache); it throws if the fragment has no view
// (IllegalStateException) or the id is not in it (NullPointerException).
package kotlinx.android.synthetic.main.fragment_cocktail

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrato.cocktail.make.R

/**
 * The plugin's properties give null, not an exception, when the fragment has no view or lacks the
 * id.
 */
val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout
    get() = requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!

val Fragment.mRecyclerView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)!!

val Fragment.layoutEmpty: RelativeLayout
    get() = requireView().findViewById<RelativeLayout>(R.id.layoutEmpty)!!

val Fragment.btnRetry: Button
    get() = requireView().findViewById<Button>(R.id.btnRetry)!!

val Fragment.tvErrorMessage: TextView
    get() = requireView().findViewById<TextView>(R.id.tvErrorMessage)!!
