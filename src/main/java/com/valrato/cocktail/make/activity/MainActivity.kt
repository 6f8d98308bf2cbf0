/*
 * Hosts the app's main screen, which has a toolbar, a navigation drawer fragment and a container
 * where content fragments are stacked by hand. showFragment adds a fragment on top of a Stack and
 * hides the one below it. onBackPressed pops the top fragment and shows the next one down, or asks
 * the user to confirm exit when only one remains. setBackNavigation switches the toolbar between
 * the drawer toggle and a back arrow, depending on how deep the stack is. onCreate sets up the
 * drawer before setupScreen, because setupScreen creates the stack, shows the first fragment, may
 * show a message dialog from the ads model and may schedule restartApp.
 */
package com.valrato.cocktail.make.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.valrato.cocktail.make.BaseActivity
import com.valrato.cocktail.make.MyAppication
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.ViewIds
import com.valrato.cocktail.make.custom.ConfirmDialog
import com.valrato.cocktail.make.fragment.BookmarkFragment
import com.valrato.cocktail.make.fragment.CocktailFragment
import com.valrato.cocktail.make.fragment.CocktailListFragment2
import com.valrato.cocktail.make.fragment.MainTabFragment
import com.valrato.cocktail.make.fragment.MenuFragment
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import java.util.Stack

class MainActivity : BaseActivity() {

    /**
     * Drawer fragment taken from the layout; setBackNavigation uses it to lock the drawer and swap
     * the toolbar indicator.
     */
    private var menuFragment: MenuFragment? = null
    /**
     * Most recently shown fragment; showFragment checks its type to skip re-adding the same
     * screen, and onActivityResult checks it for bookmarks.
     */
    private var currentFragment: Fragment? = null
    /**
     * Null until setupScreen runs, so showFragment and onBackPressed, which unwrap it with !!,
     * must not run earlier; the top element is the visible fragment, and all others are hidden.
     */
    private var fragmentStack: Stack<Fragment>? = null
    /**
     * Keeps the navigation click listener from being set again on each push while the back arrow
     * stays visible; it is reset when the drawer indicator returns.
     */
    private var backListenerAttached: Boolean = false
    private var viewCache: HashMap<Int, View>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The toolbar goes through findCachedView, so later lookups reuse the same view.
        setSupportActionBar(findCachedView(ViewIds.mToolbar) as Toolbar?)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        menuFragment = supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as MenuFragment
        if (menuFragment != null) {
            (menuFragment as MenuFragment).setupDrawer(
                    R.id.fragment_navigation_drawer,
                    findCachedView(ViewIds.drawerLayout) as DrawerLayout,
                    findCachedView(ViewIds.mToolbar) as Toolbar)
        }
        // Runs after the drawer is set up, because showFragment calls setBackNavigation, which
        // uses menuFragment.
        setupScreen()

    }

    /**
     * The map is created on the first call; on a miss, findViewById runs, and only non-null
     * results are stored, so an id that is not found is searched again each time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache!![id] = v
            }
        }
        return v
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            openActivity(SearchActivity::class.java)
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.logMessage("COCKTAIL_DETAIL_REQUEST_CODE : $requestCode-$resultCode")

        // Only this result code triggers a reload, and only while bookmarks are visible; the
        // request code is logged but never checked.
        if (resultCode == Constants.resultCodeFavoriteChanged
                && currentFragment is BookmarkFragment)
                (currentFragment as BookmarkFragment).reloadBookmarks()
    }



    /**
     * The index picks the fragment type, and the title is stored in its arguments under keyTitle
     * so that onBackPressed can restore the toolbar title later.
     */
    fun showFragment(index: Int, args: Bundle?, title: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // Rebinding args turns a null bundle into an empty one, so the title can always be stored.
        @Suppress("NAME_SHADOWING")
        var args = args
        if (args == null) {
            args = Bundle()
        }
        args.putString(Constants.keyTitle, title)

        // 0: main screen, 2: favorites, 3: cocktail list, 4: cocktail screen
        when (index) {
            0 -> {
                // Each branch returns early when the visible fragment already has that type, so
                // picking the current screen again adds nothing and the transaction is never
                // committed.
                if (currentFragment is MainTabFragment) return
                currentFragment = MainTabFragment()
                currentFragment?.arguments = args
            }
            2 -> {
                if (currentFragment is BookmarkFragment) return
                currentFragment = BookmarkFragment()
                currentFragment?.arguments = args
            }
            3 -> {
                if (currentFragment is CocktailListFragment2) return
                currentFragment = CocktailListFragment2()
                currentFragment?.arguments = args
            }
            4 -> {
                if (currentFragment is CocktailFragment) return
                currentFragment = CocktailFragment()
                currentFragment?.arguments = args
            }

        }

        // The main screen starts a new stack
        if (index == 0) {
            // The top fragment is paused and every stacked fragment removed, then the stack is
            // cleared, so the main screen becomes the sole entry and the back arrow is hidden.
            if (fragmentStack?.isNotEmpty()!!) {
                fragmentStack?.lastElement()?.onPause()
                fragmentStack?.forEach { transaction.remove(it) }
                fragmentStack?.clear()
            }
        }

        if (currentFragment != null) {
            // The new fragment is added, and the previous top is hidden rather than removed, so
            // its state survives until back navigation removes the new fragment; onPause is called
            // on it directly.
            transaction.add(R.id.child_fragment_container, currentFragment!!)

            if (!fragmentStack?.isEmpty()!!) {
                fragmentStack?.lastElement()?.onPause()
                transaction.hide(fragmentStack?.lastElement()!!)
            }
            // The push comes after the old top is hidden, so lastElement above still refers to the
            // previous fragment.
            fragmentStack?.push(currentFragment)

            transaction.commit()

            val titleText = findCachedView(ViewIds.mToolbar)!!.findViewById<TextView>(ViewIds.toolbarTitle)
            titleText?.text = title
            // For example, main screen (size 1) then pushing a list gives size 2 and shows the
            // back arrow; choosing the main screen again clears the stack down to size 1 and
            // brings back the drawer.
            if (fragmentStack?.size!! >= 2)
                setBackNavigation(true)
            else
                setBackNavigation(false)
        }
    }


    /**
     * True locks the drawer, hides its indicator and shows the up arrow, whose clicks go to
     * onBackPressed; false reverses each of these steps.
     */
    fun setBackNavigation(backNavigation: Boolean) {
        menuFragment?.setDrawerLocked(backNavigation)

        if (backNavigation) {
            menuFragment?.setDrawerIndicatorEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            if (!backListenerAttached) {
                menuFragment?.setNavigationClickListener(View.OnClickListener { onBackPressed() })
                backListenerAttached = true
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            menuFragment?.setDrawerIndicatorEnabled(true)
            menuFragment?.setNavigationClickListener(null)
            backListenerAttached = false
        }
    }

    override fun onBackPressed() {
        val manager = supportFragmentManager

        val transaction = manager.beginTransaction()

        // With two or more entries, the top fragment is paused, popped and removed, and the
        // fragment below is resumed directly and shown again.
        if (fragmentStack!!.size >= 2) {
            fragmentStack!!.lastElement().onPause()
            transaction.remove(fragmentStack!!.pop())
            fragmentStack!!.lastElement().onResume()
            transaction.show(fragmentStack!!.lastElement())
            transaction.commit()
            currentFragment = fragmentStack!!.lastElement()

            // The title comes from the arguments that showFragment stored; when returning to
            // MainTabFragment, the toolbar title is left unchanged.
            if (!currentFragment?.arguments?.isEmpty!!) {
                val title = currentFragment?.arguments?.getString(Constants.keyTitle)
                if (title != null && currentFragment !is MainTabFragment) {
                    val titleText = findCachedView(ViewIds.mToolbar)!!.findViewById<TextView>(ViewIds.toolbarTitle)
                    titleText?.text = currentFragment?.arguments?.getString(Constants.keyTitle)
                }
            }
            // update UI
            if (fragmentStack!!.size >= 2)
                setBackNavigation(true)
            else
                setBackNavigation(false)

        } else {
            // With one entry left, leaving needs confirmation: confirm runs the default back
            // handling, and cancel does nothing.
            val dialog = ConfirmDialog.ConfirmDialogFactory.create("",
                    getString(R.string.message_exit_app),
                    getString(R.string.title_ok),
                    getString(R.string.title_cancel)
            )

            dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {

                override fun onConfirm() {
                    // Calling the superclass directly bypasses this override, so confirming does
                    // not open the dialog again.
                    super@MainActivity.onBackPressed()
                }

                override fun onCancel() {

                }
            })
            dialog.show(supportFragmentManager, "dialog")

        }
    }

    /**
     * On API 16 and above, finishAffinity closes every activity in this task; finish closes only
     * this one. System.exit then ends the process.
     */
    fun restartApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity()
        } else {
            finish()
        }
        System.exit(0)
    }

    private fun setupScreen() {
        // The stack must exist before the first showFragment call.
        fragmentStack = Stack()
        showFragment(0, null, getString(R.string.title_top_100))
        // The dialog appears only when the ads model holds non-empty message text; its two button
        // labels are unwrapped with !!.
        val msg = MyAppication.instance?.adsModel()?.msg?.msg
        if (msg?.isNotEmpty() == true) {
            val dialog = ConfirmDialog.ConfirmDialogFactory.create("", msg,
                    MyAppication.instance?.adsModel()?.msg?.btnPos!!,
                    MyAppication.instance?.adsModel()?.msg?.btnNega!!)
            dialog?.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    var packageName: String? = ""
                    // An empty or missing package name leaves packageName empty, so confirming
                    // then does nothing.
                    if (MyAppication.instance?.adsModel()?.msg?.pkg?.isNotEmpty() == true) {
                        packageName = MyAppication.instance?.adsModel()?.msg?.pkg!!
                    }
                    if (packageName!!.isNotEmpty()) {
                        // The market URI opens the store app; if no activity handles it,
                        // ActivityNotFoundException falls back to the web store URL. The flags
                        // start it in a new task and keep it out of history.
                        val uri = Uri.parse("market://details?id=$packageName")
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        try {
                            startActivity(goToMarket)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + MyAppication.instance?.adsModel()?.msg?.pkg)))

                        }

                        // After the store is launched, this activity finishes.
                        finish()
                    }
                }

                override fun onCancel() {

                }
            })
            // The dialog cannot be dismissed without tapping one of its buttons.
            dialog?.isCancelable = false
            dialog?.show(supportFragmentManager, "dialog")
        }

        onViewsInitialized()
        if (MyAppication.instance?.isRestartEnabled()!!) {
            val handler = Handler()
            // The delay is minutes times 60000 ms; for example, 30 minutes gives 1,800,000 ms
            // before restartApp runs on this thread's looper.
            handler.postDelayed({ restartApp() }, (MyAppication.instance?.restartDelayMinutes()!! * 60000).toLong())
        }
    }

}
