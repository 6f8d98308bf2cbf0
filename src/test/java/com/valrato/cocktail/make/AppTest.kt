/*
 * Base class for the UI tests. Before each test, the app's base URL preference is pointed at one
 * CocktailApiServer that every test in the JVM shares. The helpers drive the main looper, wait on
 * conditions, and find fragments, rows, texts and dialogs. Only waitUntil waits for network
 * answers, while idle just runs main-thread tasks due within 50 ms. Switching the URL to deadUrl
 * makes later loads fail, and scrollPastAFailedPage uses this to check that a failed page is asked
 * for again.
 */
package com.valrato.cocktail.make

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cocktailapi.CocktailApiServer
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.fragment.CocktailFragment
import com.valrato.cocktail.make.repository.CocktailRepository
import com.valrato.cocktail.make.util.ImageUrlBuilder
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket
import java.time.Duration

/**
 * Runs the app on Robolectric against the cocktail API stand-in, started once on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: MyAppication get() = MyAppication.getInstance()

    @Before
    fun pointAtTheApi() = setBaseUrl(server.baseUrl())

    fun setBaseUrl(url: String) {
        // Tests rely on loads started after this write using the new URL, which is how they switch
        // between the server and deadUrl partway through a test.
        ImageUrlBuilder.prefs(app).edit().putString(CocktailRepository.KEY_BASE_URL, url).commit()
    }

    // Runs the main thread's tasks, and the network's answers as they come, until the condition holds
    fun waitUntil(what: String, condition: () -> Boolean) {
        // The 15-second deadline uses wall-clock time, because answers come from the server's own
        // threads and not from the looper.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // Advances the paused main looper by 20 ms, running every task due in that window,
            // including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(5)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun launchMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Every test that starts here begins with the Top list's first page on screen, or fails
        // after 15 s.
        waitUntil("the Top list") { activity.fragment<CocktailFragment>().recycler().count() > 0 }
        return activity
    }

    /**
     * Takes the last match, which is the newest fragment of that type in the activity's own
     * manager; child fragments are not searched, and it throws if there is no match.
     */
    inline fun <reified T : Fragment> MainActivity.fragment(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().last()

    fun Fragment.recycler(): RecyclerView = requireView().findViewById(R.id.mRecyclerView)

    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    fun MainActivity.toolbarTitle() = findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.textView).text.toString()

    fun RecyclerView.count() = adapter?.itemCount ?: 0

    fun RecyclerView.row(position: Int): View {
        // A row has a holder only once it is laid out, so the row is scrolled into view and the
        // test waits for the layout pass on the looper.
        scrollToPosition(position)
        waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Visits rows in order and stops at the first row that has a TextView whose whole text equals
     * this one, so "Ice" does not match "Iced".
     */
    fun RecyclerView.rowWithText(text: String): View =
        (0 until count()).asSequence().map { row(it) }.firstOrNull { text in it.texts() } ?: throw AssertionError("no row shows $text")

    /**
     * Takes the first TextView of each row in depth-first order; each row is scrolled to first, so
     * lists longer than the screen still work.
     */
    fun RecyclerView.names() = (0 until count()).map { row(it).texts().first() }

    // A downward scroll from the top to the end of the list
    fun RecyclerView.scrollDown() {
        row(0)
        // Tests rely on this jump to the end making the list ask for its next page.
        scrollBy(0, 100_000)
    }

    // A page that fails to load is asked for again on the next scroll
    fun RecyclerView.scrollPastAFailedPage(owner: View) {
        setBaseUrl(deadUrl)
        scrollDown()
        // Waits for layoutLoading to go back to GONE, which marks the failed request as over,
        // before the live URL is restored.
        waitUntil("the failed page") { owner.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }
        setBaseUrl(server.baseUrl())
        scrollDown()
    }

    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun latestDialog(): AlertDialog {
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    // The dialog answers its buttons through the main thread
    fun AlertDialog.confirm() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    companion object {
        val server: CocktailApiServer by lazy { CocktailApiServer.start(0) }

        // Nothing listens there, so requests to it fail
        val deadUrl: String by lazy { ServerSocket(0).use { "http://localhost:${it.localPort}/" } }
    }
}
