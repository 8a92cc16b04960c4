/*
 * Makes the pager's own non-decor children its fixed pages. onFinishInflate collects them after
 * inflation and installs an adapter that returns those same views. setTitles replaces the titles
 * and refreshes the adapter.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A ViewPager whose pages are its own child views, declared in the layout, in order. setTitles
 * names them for a TabLayout.
 */
class StaticViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val pages = mutableListOf<View>()
    private var titles: List<String> = emptyList()

    override fun onFinishInflate() {
        super.onFinishInflate()
        pages.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Decor children, such as a tab strip placed inside the pager, are skipped and never
            // become pages.
            if (!(child.layoutParams as LayoutParams).isDecor) pages.add(child)
        }
        // Keeps all pages alive offscreen; with no pages the limit is still 1.
        offscreenPageLimit = maxOf(1, pages.size)
        adapter = StaticPagesAdapter()
    }

    fun setTitles(titles: List<String>) {
        this.titles = titles
        adapter?.notifyDataSetChanged()
    }

    private inner class StaticPagesAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position]

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The pages stay children of the pager.
        }

        /**
         * Holds because instantiateItem returns the page view itself as its key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
    }
}
