/*
 * Shows the channels page. The presenter gets its starting filters from the arguments. The view is
 * built over the pager, the tabs, the on-air and channels layouts and the filter container, with a
 * router for navigation.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ChannelsPagePresenter
import com.talnemex.v3.view.ChannelsPageView
import com.talnemex.widgets.StaticViewPager

/**
 * The TV page: channels on air now and all channels, with filters. A ContentFilters "filter"
 * argument gives the filters to start with.
 */
class ChannelsPageFragment : PageMvpFragment<ChannelsPagePresenter, ChannelsPageView>() {

    override val layoutRes = R.layout.fragment_channels_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is the name of the "item" PageItem when one is given, otherwise the generic
        // channels string.
        setTitle((arguments?.getSerializable("item") as? PageItem)?.name ?: getString(R.string.channels))
        // The back button stays visible unless "hide_back" is true.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    /**
     * Without a ContentFilters "filter" argument, a default ContentFilters() is used.
     */
    override fun createMvpPresenter() =
        ChannelsPagePresenter(arguments?.getSerializable("filter") as? ContentFilters ?: ContentFilters())

    override fun createMvpView(view: View, activity: FragmentActivity) = ChannelsPageView(
        view.findViewById<StaticViewPager>(R.id.pager),
        view.findViewById<TabLayout>(R.id.tabs),
        view.findViewById(R.id.onAirLayout),
        view.findViewById(R.id.channelsLayout),
        view.findViewById(R.id.filterContainer),
        RouterImpl(activity)
    )
}
