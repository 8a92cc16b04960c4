/*
 * Shows FAQ entries as tabs, one page per FaqPlatform constant in declaration order, with the tab
 * strip bound to the pager.
 */
package com.talnemex.v3.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R
import com.talnemex.utils.TabLayoutTv5
import com.talnemex.v3.fragment.FaqTabFragment
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.widgets.ViewPagerTv6

class FaqActivity : BaseToolbarActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_faq)

        val pagerView = findViewById<ViewPagerTv6>(R.id.pager)
        pagerView.setAdapter(FaqAdapter(supportFragmentManager, this))

        val tabLayout = findViewById<TabLayoutTv5>(R.id.tabLayout)
        tabLayout.setupWithViewPager(findViewById<ViewPagerTv6>(R.id.pager))
    }


    /**
     * Each position indexes into FaqPlatform.values(): position 0 is the first constant, its value
     * goes to the tab fragment and its titleRes becomes the tab title.
     */
    class FaqAdapter(fragmentManager: FragmentManager, val context: Context) : FragmentPagerAdapter(fragmentManager) {

        /**
         * values() returns a fresh array on each call, so it is read once here.
         */
        private val platforms = FaqPlatform.values()

        override fun getItem(position: Int): Fragment = FaqTabFragment.newInstance(platforms[position].value)

        override fun getPageTitle(position: Int): CharSequence? = context.resources.getString(platforms[position].titleRes)

        override fun getCount() = platforms.size
    }
}
