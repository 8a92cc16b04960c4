/*
 * Shows matches grouped by day as swipeable pages with one tab per day, each page holding a list
 * of match cards. The pager adapter titles each tab through getDayTitle and builds
 * MatchesDayViewHolder pages. Those pages send match clicks to router and reminder clicks to the
 * presenter. renderState sets the offline and loading indicators and shows tabs and pager only for
 * Content. renderItem pushes a calendar only when it differs from the last one shown, and picks a
 * starting page only on the first content render.
 */
package com.talnemex.v3.view

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.support.v4.view.ViewPager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.widgets.DailyEventsOnTabSelectedListener

class CompetitionMatchesCalendarView(private val viewPager: ViewPager,
                                     private val tabLayout: TabLayout,
                                     private val offlineLabel: View,
                                     private val loadingIndicator: View,
                                     private val router: Router) : MvpView<CompetitionMatchesCalendar.Presenter>(), CompetitionMatchesCalendar.View {
    /**
     * Each pair's Day gives the tab title. The safe call skips reminder toggles while no presenter
     * is attached.
     */
    private val pagerAdapter = ViewHolderPagerAdapter(R.layout.item_competition_matches_by_day, { getDayTitle(it.first) }, { view: View, position: Int ->
        MatchesDayViewHolder(view, position, { router.showMatch(it.id) }, { presenter?.toggleReminder(it) })
    })

    /**
     * This stays null until the first content render. It is used both to skip a repeated identical
     * calendar and to detect that first render.
     */
    private var lastShownCalendar: List<Pair<Day, List<MatchInfoItem>>>? = null

    init {
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    private fun getDayTitle(day: Day) = if (day.today) {
        resources.getString(R.string.today)
    } else {
        UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
    }

    override fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        val tabs = (state as? MayOfflineOrLoading.Content)?.content
        tabs?.let { renderItem(it) }
        // In Loading or Offline the adapter keeps its last items, so tabs and pager are only
        // hidden, not cleared.
        tabLayout.setVisible(tabs != null)
        viewPager.setVisible(tabs != null)
    }

    private fun renderItem(calendar: List<Pair<Day, List<MatchInfoItem>>>) {
        // The comparison uses list equality, so a repeated Content emission with equal data does
        // nothing and keeps the current page.
        if (lastShownCalendar != calendar) {
            pagerAdapter.updateItems(calendar)
            val currentDay = if (lastShownCalendar == null) {
                // On first render open today's page, or the day closest to now
                val currentMills = System.currentTimeMillis()
                // A day flagged today wins. Otherwise the day whose start or end is nearest to now
                // wins. For example, at 12:00 tomorrow's 00:00 start is 12h away and yesterday's
                // 23:59 end is 12h01m away, so tomorrow is picked. An empty calendar gives a null
                // index.
                val index = (calendar.withIndex().find { (_, tab) -> tab.first.today }
                        ?: calendar.withIndex().minByOrNull {
                            val startDate = it.value.first.startAt
                            val startTimeDiff = Math.abs(currentMills - startDate.time)
                            val endDate = it.value.first.endAt
                            val endTimeDiff = Math.abs(currentMills - endDate.time)
                            Math.min(startTimeDiff, endTimeDiff)
                        })?.index
                // Reassigning the adapter and rerunning setupWithViewPager rebuilds the tabs from
                // the new items before a page is selected.
                viewPager.adapter = pagerAdapter
                tabLayout.setupWithViewPager(viewPager)
                index
            } else {
                // Later updates keep the current page. Posting defers the tab indicator sync until
                // after layout, so it points at viewPager.currentItem.
                tabLayout.post { tabLayout.setScrollPosition(viewPager.currentItem, 0f, false) }
                null
            }
            // The jump is not animated. A null index, from later renders or an empty calendar,
            // leaves the page unchanged.
            currentDay?.let { viewPager.setCurrentItem(it, false) }
            lastShownCalendar = calendar
        }
    }

    private class MatchesDayViewHolder(itemView: View,
                                       position: Int,
                                       onMatchClick: (MatchInfoItem) -> Unit,
                                       onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<Pair<Day, List<MatchInfoItem>>>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.list)

        private val adapter = DiffAdapter().apply {
            register<MatchInfoItem>(R.layout.item_match_card,
                    viewHolderFactory = { MatchInfoViewHolder(it, onReminderClick, onMatchClick) },
                    dropViewClick = false)
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.disableDefaultChangeAnimation()
        }

        /**
         * Only the matches are bound here; the Day is shown through the tab title.
         */
        override fun bind(item: Pair<Day, List<MatchInfoItem>>) {
            adapter.showItems(item.second)
        }
    }
}
