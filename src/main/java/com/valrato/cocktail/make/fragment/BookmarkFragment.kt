/*
 * Lists the bookmarked cocktails from the application's bookmark repository in a three-column grid
 * and lets the user open or delete them. onViewCreated calls initViews, which loads the list, sets
 * the empty state and attaches a DetailAdapter whose listener handles taps and deletions. Each
 * reload clears and refills the one bookmarks list from loadAll, then shows or hides the
 * empty-state layout. A tap shows an interstitial before opening CocktailDetailActivity, and a
 * delete first asks for confirmation through ConfirmDialog.
 */
package com.valrato.cocktail.make.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.valrato.cocktail.make.BaseActivity
import com.valrato.cocktail.make.BaseFragment
import com.valrato.cocktail.make.MyAppication
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.activity.CocktailDetailActivity
import com.valrato.cocktail.make.adapter.DetailAdapter
import com.valrato.cocktail.make.custom.CocktailActionListener
import com.valrato.cocktail.make.custom.ConfirmDialog
import com.valrato.cocktail.make.custom.ConfirmDialog.ConfirmDialogListener
import com.valrato.cocktail.make.model.Detail
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import kotlinx.android.synthetic.main.fragment_cocktail.*

class BookmarkFragment: BaseFragment() {

    private var rootView: View? = null
    // Backing list for the grid. It is cleared and refilled in place and never reassigned, because
    // this same object is handed to the DetailAdapter and only notifyDataSetChanged is used to
    // redraw.
    private var bookmarks = ArrayList<Detail>()

    fun initViews() {
        // Pull-to-refresh is switched off, so the list changes only through initViews,
        // reloadBookmarks or a confirmed delete.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = false

        mRecyclerView.layoutManager = GridLayoutManager(activity as BaseActivity, 3)
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false)
        AppUtils.addDivider(mRecyclerView, activity as BaseActivity, DividerItemDecoration.VERTICAL)

        bookmarks.clear()
        // If getInstance or getBookmarkRepository returns null, the !! throws NullPointerException
        // instead of leaving the list empty.
        bookmarks.addAll(MyAppication.getInstance()?.getBookmarkRepository()?.loadAll()!!)
        if (bookmarks.isNotEmpty()) {
            layoutEmpty.visibility = RelativeLayout.GONE
        } else {
            layoutEmpty.visibility = RelativeLayout.VISIBLE
            btnRetry.visibility = Button.INVISIBLE
            tvErrorMessage.text = getString(R.string.message_bookmark_empty)
        }

        mRecyclerView.adapter = DetailAdapter(activity as BaseActivity, bookmarks, object : CocktailActionListener {

            override fun onItemClick(position: Int) {
                val myAppication = MyAppication.getInstance()
                if (myAppication != null) {
                    // The detail screen opens only when the application calls onAdClosed. After
                    // onAdFailed a tap has no effect. bookmarks[position] is read when onAdClosed
                    // runs, not at tap time.
                    myAppication.showInterstitial(object : MyAppication.InterstitialCallback {
                        override fun onAdClosed() {
                            val intent = Intent(activity, CocktailDetailActivity::class.java)
                            intent.putExtra(Constants.cocktailIdKey, bookmarks[position]?.id)
                            startActivityForResult(intent, Constants.REQUEST_CODE_DETAIL)
                        }

                        override fun onAdFailed() {

                        }

                    })
                }
            }

            override fun onDeleteClick(position: Int) {
                val dialog = ConfirmDialog.create(title = "", message = getString(R.string.message_delete_cocktail), btnOkStr = getString(
                    R.string.title_ok), btnCancelStr = getString(R.string.title_cancel))
                dialog.setListener(object : ConfirmDialogListener {
                    override fun onConfirm() {
                        // After removing by id, the list is reloaded from the repository rather
                        // than edited at position, so it matches what the repository now holds.
                        MyAppication.getInstance()?.getBookmarkRepository()?.removeBookmark(bookmarks[position]?.id.toString())
                        bookmarks.clear()
                        bookmarks.addAll(MyAppication.getInstance()?.getBookmarkRepository()?.loadAll()!!)
                        mRecyclerView.adapter?.notifyDataSetChanged()
                        // Only the empty case is handled, because a delete can only shrink a list
                        // that was non-empty, so layoutEmpty is already hidden when items remain.
                        if(bookmarks.isEmpty()) {
                            layoutEmpty.visibility = RelativeLayout.VISIBLE
                            btnRetry.visibility = Button.INVISIBLE
                            tvErrorMessage.text = getString(R.string.message_bookmark_empty)
                        }
                    }

                    override fun onCancel() {

                    }

                })
                // With no fragmentManager the dialog is not shown, so nothing is deleted.
                fragmentManager?.let { dialog.show(it, "dialog") }
            }

        })

        btnRetry.setOnClickListener(this)
    }

    // Keeps the existing adapter and layout manager and only refreshes data and the empty state.
    // Before initViews has set an adapter, the ?. call skips the redraw.
    fun reloadBookmarks() {
        this.bookmarks.clear()
        this.bookmarks.addAll(MyAppication.getInstance()?.getBookmarkRepository()?.loadAll()!!)
        mRecyclerView.adapter?.notifyDataSetChanged()
        if(bookmarks.isNotEmpty()) {
            layoutEmpty.visibility = RelativeLayout.GONE
        } else {
            layoutEmpty.visibility = RelativeLayout.VISIBLE
            btnRetry.visibility = Button.INVISIBLE
            tvErrorMessage.text = getString(R.string.message_bookmark_empty)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cocktail, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views from the synthetic import exist only once the layout is inflated, so setup runs
        // here rather than in onCreateView.
        initViews()
    }

}
