/*
 * The fragment sets its title and back button from the "item" and "hide_back" arguments. It hands
 * the "filter" argument to the presenter, and gives the view a router built on the host activity.
 */
package com.talnemex.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.TvGuidePagePresenter
import com.talnemex.v3.view.TvGuidePageView

/**
 * EPG: channels down, time across. A ContentFilters "filter" argument gives the filters to start
 * with.
 */
class TvGuidePageFragment : PageMvpFragment<TvGuidePagePresenter, TvGuidePageView>() {

    override val layoutRes = R.layout.fragment_tv_guide_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The PageItem's name wins, and the tv_guide string is used when the argument is missing
        // or has no name.
        setTitle((arguments?.getSerializable("item") as? PageItem)?.name ?: getString(R.string.tv_guide))
        // The back button shows unless "hide_back" is true, including when there are no arguments
        // at all.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
        // The screen is counted once, not again when the fragment is re-created from saved state.
        if (savedInstanceState == null) AnalyticsManager.showTvGuide()
    }

    /**
     * A missing or non-ContentFilters argument starts with default filters.
     */
    override fun createMvpPresenter() =
            TvGuidePagePresenter(arguments?.getSerializable("filter") as? ContentFilters ?: ContentFilters())

    override fun createMvpView(view: View, activity: FragmentActivity) = TvGuidePageView(view, RouterImpl(activity))
}
