/*
 * Keeps one number across scroll events: the item count at which it last asked for more. It only
 * works with a LinearLayoutManager or a subclass of it; any other manager is ignored.
 */
package com.valrato.cocktail.make.custom

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore when a downward scroll brings the list's last rows into view, once for each
 * length of the list, so a page is asked for once until the list changes or reset is called.
 */
open class EndlessScrollListener : RecyclerView.OnScrollListener() {
    private var loadedAtCount = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = layoutManager.itemCount
        // Scrolling up or only sideways (dy at most 0) never asks for more.
        if (dy <= 0 || count == 0 || count == loadedAtCount) return
        // With 19 rows, a last visible position of 15 gives 15 + 3 = 18, which reaches 18 and
        // asks; a position of 14 does not.
        if (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= count - 1) {
            loadedAtCount = count
            onLoadMore()
        }
    }

    open fun onLoadMore() {
    }

    // Lets the list ask again at its present length, as after a page that failed to load
    fun reset() {
        loadedAtCount = 0
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 3
    }
}
