/*
 * Shows a tournament's tables as tabbed pager pages, each page listing one table followed by its
 * matches. The presenter pushes a MayOfflineOrLoading state into renderState, which toggles the
 * offline label, loading indicator, tabs and pager, and passes any content on to renderContent.
 * The starting page is picked only on the first content render, so setDefaultSelectedGroupId must
 * come before that. Match clicks go to the router, and reminder clicks go back to the presenter.
 */
package com.talnemex.v3.view

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contract.TournamentTablesScreen
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.v3.viewholders.TournamentTableViewHolder

class TournamentTablesScreenView(
    private val pager: ViewPager,
    private val tabs: TabLayout,
    private val offlineLabel: View,
    private val loadingIndicator: View,
    val router: Router
) : MvpView<TournamentTablesScreen.Presenter>(), TournamentTablesScreen.View {

    private var defaultGroupId: String? = null
    /**
     * Stays null until the first content arrives, so renderContent uses it to tell the first
     * render apart from later ones.
     */
    private var lastShowContent: List<TournamentTablesScreen.Page>? = null

    private val pagerAdapter = ViewHolderPagerAdapter<TournamentTablesScreen.Page>(
        R.layout.item_competition_tables,
        pageTitle = { it.table.name },
        factory = { view, position ->
            PageViewHolder(
                view,
                position,
                onMatchClick = { router.showMatch(it.id) },
                onReminderClick = { presenter?.toggleReminder(it) }
            )
        }
    )

    /**
     * Only has an effect if it is called before the first Content state is rendered.
     */
    override fun setDefaultSelectedGroupId(groupId: String) {
        defaultGroupId = groupId
    }

    override fun renderState(state: MayOfflineOrLoading<List<TournamentTablesScreen.Page>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)

        // Offline and Loading give null here, so tabs and pager are hidden but the adapter keeps
        // its old pages.
        val content = if (state is MayOfflineOrLoading.Content) state.content else null
        if (content != null) {
            renderContent(content)
        }

        tabs.setVisible(content != null)
        pager.setVisible(content != null)
    }

    private fun renderContent(content: List<TournamentTablesScreen.Page>) {
        // Uses list equality, so a content list equal to the last one skips both the adapter
        // update and the tab resync.
        if (lastShowContent != content) {
            pagerAdapter.updateItems(content)
            if (lastShowContent == null) {
                // With pages for groups A, B and C and default B, this gives 1. An unknown id
                // gives -1, which takeIf drops, so the pager stays on page 0.
                val defaultPosition =
                    defaultGroupId?.let { defaultGroupId -> content.indexOfFirst { it.table.groupId == defaultGroupId } }
                        ?.takeIf { it >= 0 }
                // The adapter is attached only once, before tabs are set up, so that the tabs take
                // their titles from pageTitle.
                pager.adapter = pagerAdapter
                tabs.setupWithViewPager(pager)
                if (defaultPosition != null) {
                    pager.setCurrentItem(defaultPosition, false)
                }
            } else {
                // The scroll is posted so that it runs after the pending layout of the refreshed
                // tabs, keeping the tab strip on the current page.
                tabs.post {
                    tabs.setScrollPosition(pager.currentItem, 0f, false)
                }
            }
            lastShowContent = content
        }
    }

    /**
     * One holder per page; each builds its own list and DiffAdapter and reuses them across binds.
     */
    class PageViewHolder(
        itemView: View,
        position: Int,
        onMatchClick: (MatchInfoItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<TournamentTablesScreen.Page>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.list)
        private val adapter = DiffAdapter().apply {
            register(
                TournamentTableItem::class,
                R.layout.item_competition_table_large,
                false,
                { TournamentTableViewHolder(it, rowLayout = R.layout.item_competition_table_row_large) },
                null
            )
            register(
                MatchInfoItem::class,
                R.layout.item_match_info,
                false,
                { MatchInfoViewHolder(it, onReminderClick, onMatchClick) },
                null
            )
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: TournamentTablesScreen.Page) {
            // The table always comes first, followed by the matches in their given order.
            adapter.showItems(listOf(item.table) + item.matches)
        }

    }
}
