/*
 * Mirrors BaseActivity's loading for fragments and uses the same HttpLoader pool, but each
 * callback checks view first.
 */
package com.valrato.cocktail.make

import android.view.View
import androidx.fragment.app.Fragment

/**
 * A fragment that loads from the cocktail API, as BaseActivity does; answers that come after
 * its view is gone are dropped.
 */
open class BaseFragment : Fragment(), View.OnClickListener {

    fun loadData(url: String, showLoading: Boolean) {
        if (showLoading) onLoadStart(url)
        // view is read when the posted answer runs, not when the request starts, so a fragment
        // that has a new view by then still gets the answer.
        HttpLoader.get(url,
            { if (view != null) onLoadSuccess(url, it) },
            { message, code -> if (view != null) onLoadError(url, message, code) })
    }

    open fun onLoadStart(url: String) {
    }

    open fun onLoadSuccess(url: String, data: String) {
    }

    open fun onLoadError(url: String, error: String, code: Int) {
    }

    override fun onClick(v: View) {
    }

    open fun clearViewCache() {
    }
}
