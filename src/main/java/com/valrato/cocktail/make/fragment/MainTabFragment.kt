/*
 * Hosts a ViewPager of category pages under a custom three-item tab bar, where each item is a text
 * and an icon, and keeps the MainActivity toolbar title in step with the current page.
 * onViewCreated calls setupTabs, which collects the tab views, attaches MainPagerAdapter, colours
 * tab 0 and registers a page listener. Tab clicks set the pager's current item. The pager then
 * reports the selection through onPageSelected, which sets the title from Constants.pages and
 * recolours the tabs.
 */
package com.valrato.cocktail.make.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valrato.cocktail.make.BaseFragment
import com.valrato.cocktail.make.R
import com.valrato.cocktail.make.activity.MainActivity
import com.valrato.cocktail.make.adapter.MainPagerAdapter
import com.valrato.cocktail.make.util.AppUtils
import com.valrato.cocktail.make.util.Constants
import kotlinx.android.synthetic.main.fragment_main.*

class MainTabFragment: BaseFragment() {

    private var rootView: View? = null
    private var tabTexts: ArrayList<TextView>? = null
    private var tabIcons: ArrayList<ImageView>? = null

    // Colours the tab at position with colorPrimary and every other tab with text_color. The lists
    // are matched by index, so a position outside 0..2 greys out all tabs, and nothing happens
    // before setupTabs fills the lists.
    fun updateTabColors(position: Int) {
        // API 23 and up resolve the colour against the activity theme; older versions use the
        // getColor overload that takes no theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabTexts?.forEachIndexed { index, textView ->
                textView.setTextColor(
                    if(index == position) resources.getColor(
                        R.color.colorPrimary, activity?.theme
                    ) else resources.getColor(
                        R.color.text_color, activity?.theme
                    )
                )
            }
            tabIcons?.forEachIndexed { index, imageView ->
                imageView.setColorFilter(if(position == index) resources.getColor(
                    R.color.colorPrimary, activity?.theme
                ) else resources.getColor(
                    R.color.text_color, activity?.theme))
            }
        } else {
            tabTexts?.forEachIndexed { index, textView ->
                textView.setTextColor(
                    if(index == position) resources.getColor(
                        R.color.colorPrimary
                    ) else resources.getColor(
                        R.color.text_color
                    )
                )
            }
            tabIcons?.forEachIndexed { index, imageView ->
                imageView.setColorFilter(if(position == index) resources.getColor(
                    R.color.colorPrimary
                ) else resources.getColor(R.color.text_color))
            }
        }
    }

    fun setupTabs() {
        // The order here fixes the tab indices as 0 top, 1 popular and 2 ingredient search,
        // matching onClick and the pager positions.
        tabTexts = arrayListOf(
            tvTop,
            tvPopular,
            tvSearchIngredient
        )
        tabIcons = arrayListOf(
            imvTop,
            imvPopular,
            imvSearchIngredient
        )
        // The !! throws if the fragment has no activity. The adapter is given the activity's
        // fragment manager, not childFragmentManager.
        vpCategory.adapter = MainPagerAdapter(activity?.supportFragmentManager!!)
        // Pages up to three positions from the current one stay alive instead of being recreated
        // when swiping.
        vpCategory.offscreenPageLimit = 3
        // The listener fires only on a change, so the starting page 0 is coloured here.
        updateTabColors(0)
        vpCategory.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The cast throws ClassCastException if the host is not a MainActivity.
                val activity = activity as MainActivity
                val toolbar = activity.findViewById<View>(R.id.toolbar)
                if(toolbar != null) {
                    val textTitle = toolbar.findViewById<TextView>(R.id.textView)
                    // Constants.pages is indexed by page position and needs one entry per page.
                    if(textTitle != null) textTitle.text = Constants.pages[position].toUpperCase()
                }
                updateTabColors(position)
            }

        })
        layoutTop.setOnClickListener(this)
        layoutPopular.setOnClickListener(this)
        layoutSearchIngredient.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.layoutTop -> vpCategory.currentItem = 0
            R.id.layoutPopular -> vpCategory.currentItem = 1
            R.id.layoutSearchIngredient -> vpCategory.currentItem = 2
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logMessage("current : " + vpCategory.currentItem)
        // onPageSelected fires only on page changes, so the title is set again on every resume
        // from the page the pager is on.
        val activity = activity as MainActivity
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        if(toolbar != null) {
            val textTitle = toolbar.findViewById<TextView>(R.id.textView)
            if(textTitle != null) {
                textTitle.text = Constants.pages[vpCategory.currentItem].toUpperCase()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

}
