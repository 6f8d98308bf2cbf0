/*
 * Gives every screen one way to fetch text from the cocktail API. loadData passes the URL and two
 * callbacks to HttpLoader. HttpLoader runs a GET on one cached thread pool that all screens share,
 * then posts the outcome to the main looper, where the open hooks run. Subclasses override only
 * the hooks they need; the others do nothing. The helpers show a short toast, start an activity by
 * class and hide the soft keyboard.
 */
package com.valrato.cocktail.make

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * A screen that loads from the cocktail API: loadData calls onLoadStart (when asked to show
 * loading), then onLoadSuccess with the answer, or onLoadError with its text and HTTP code.
 */
open class BaseActivity : AppCompatActivity(), View.OnClickListener {

    fun loadData(url: String, showLoading: Boolean) {
        // onLoadStart runs at once on the calling thread, before the request is queued, so a
        // loader is showing before any answer can arrive.
        if (showLoading) onLoadStart(url)
        HttpLoader.get(url, { onLoadSuccess(url, it) }, { message, code -> onLoadError(url, message, code) })
    }

    open fun onLoadStart(url: String) {
    }

    open fun onLoadSuccess(url: String, data: String) {
    }

    open fun onLoadError(url: String, error: String, code: Int) {
    }

    override fun onClick(v: View) {
    }

    // Run by each screen once its views are set up
    open fun onViewsInitialized() {
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun openActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun hideKeyboard() {
        // With nothing focused there is no window token to hide the keyboard from, so the call
        // does nothing.
        val focused = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }
}

/**
 * HTTP GET off the main thread; the answer comes back on the main thread. A code of -1 means
 * that no answer came.
 */
internal object HttpLoader {
    private val executor = Executors.newCachedThreadPool()

    fun get(url: String, onSuccess: (String) -> Unit, onError: (String, Int) -> Unit) {
        executor.execute {
            var code = -1
            val body = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                try {
                    code = connection.responseCode
                    // For status 400 and up, HttpURLConnection keeps the body on errorStream. When
                    // that is null, the status message stands in, and failing that an empty
                    // string.
                    val stream = if (code < 400) connection.inputStream else connection.errorStream
                    stream?.bufferedReader()?.use { it.readText() } ?: connection.responseMessage ?: ""
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                e.message ?: e.toString()
            }
            // Posting to the main looper lets the callbacks touch views. Only 200 to 299 counts as
            // success. A 404 whose body is "No ingredient" calls onError("No ingredient", 404),
            // and an IOException before any status calls onError with its message and -1.
            Handler(Looper.getMainLooper()).post { if (code in 200..299) onSuccess(body) else onError(body, code) }
        }
    }

    /**
     * Used for both the connect and the read timeout, so an unreachable server ends in onError
     * with -1.
     */
    private const val TIMEOUT_MILLIS = 15000
}
