/*
 * Builds a two-tab channels page at construction time. It makes one ItemsListView for what is on
 * air and one for the channel list, plus a filter view. Each list is wired to the grid, loading
 * indicator, offline label and empty-stub label found inside its own layout, and both share the
 * router. The pager gets its tab titles and is then attached to the tab layout.
 */
package com.talnemex.v3.view

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChannelsPage
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.StaticViewPager

class ChannelsPageView(
    pager: StaticViewPager,
    tabLayout: TabLayout,
    onAirLayout: View,
    channelsLayout: View,
    filterContainer: View,
    router: Router
) : MvpView<ChannelsPage.Presenter>(),
    ChannelsPage.View {
    override val channelsList = ItemsListView(
        channelsLayout.findViewById<RecyclerView>(R.id.grid),
        channelsLayout.findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
        channelsLayout.findViewById<TextView>(R.id.offlineLabel),
        router,
        channelsLayout.findViewById<TextView>(R.id.emptyStubLabel)
    )

    override val currentEpgList = ItemsListView(
        onAirLayout.findViewById<RecyclerView>(R.id.grid),
        onAirLayout.findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
        onAirLayout.findViewById<TextView>(R.id.offlineLabel),
        router,
        onAirLayout.findViewById<TextView>(R.id.emptyStubLabel)
    )

    override val filter = FilterView(filterContainer)

    init {
        // The titles are in order: on-air first, then channels.
        pager.setTitles(listOf(
            resources.getString(R.string.on_air),
            resources.getString(R.string.channels)
        ))
        tabLayout.setupWithViewPager(pager)
    }
}
