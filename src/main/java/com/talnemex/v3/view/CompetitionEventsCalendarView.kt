/*
 * Shows a competition's calendar as a ViewPager with tabs, one page per day. renderState toggles
 * the offline and loading indicators and rebuilds the pages only when new content differs from the
 * content kept in info. Each page holder creates a CompetitionEventsByDayPresenter from its day,
 * the calendar id and the channels. These presenters are kept in dayPresenters by position and
 * detached when the pages are rebuilt or this view's presenter detaches.
 */
package com.talnemex.v3.view

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contract.CompetitionEventsCalendar
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.CompetitionEventsByDayPresenter
import com.talnemex.widgets.DailyEventsOnTabSelectedListener

/**
 * A competition's broadcasts: one tab per day, each day's page with its own presenter that loads
 * that day's events. It opens on today.
 */
class CompetitionEventsCalendarView(
        private val pager: ViewPager,
        private val tabs: TabLayout,
        private val offlineLabel: View,
        private val loadingIndicator: View,
        private val router: Router,
        private val onTitle: (String) -> Unit
) : MvpView<CompetitionEventsCalendar.Presenter>(), CompetitionEventsCalendar.View {

    private var info: CompetitionCalendarInfo? = null
    /**
     * One presenter for each bound page, keyed by position; binding again at a position detaches
     * the old one.
     */
    private val dayPresenters = HashMap<Int, CompetitionEventsByDayPresenter>()

    private val pagerAdapter = ViewHolderPagerAdapter<Day>(
            R.layout.item_competition_events_day,
            { day -> if (day.today) resources.getString(R.string.today) else UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay) },
            { view, position -> DayViewHolder(view, position) }
    )

    init {
        pager.adapter = pagerAdapter
        tabs.setupWithViewPager(pager)
        tabs.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    override fun renderState(state: MayOfflineOrLoading<CompetitionCalendarInfo>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        val content = (state as? MayOfflineOrLoading.Content)?.content
        // Equal content is skipped, so repeated states do not reset the pages or the day
        // presenters.
        if (content != null && content != info) {
            info = content
            onTitle(content.title)
            dayPresenters.values.forEach { it.detach() }
            dayPresenters.clear()
            pagerAdapter.updateItems(content.days)
            // Assigned again after updateItems so that the pager and the tabs are rebuilt from the
            // new day list.
            pager.adapter = pagerAdapter
            tabs.setupWithViewPager(pager)
            // Opens on today's page. With days [yesterday, today, tomorrow] this gives page 1;
            // with no today, indexOfFirst gives -1, which is clamped to the first page.
            pager.setCurrentItem(content.days.indexOfFirst { it.today }.coerceAtLeast(0), false)
        }
        // Once content has arrived, the tabs and pager stay shown, even during a later offline or
        // loading state.
        tabs.setVisible(info != null)
        pager.setVisible(info != null)
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        // The day presenters are detached but kept in the map; onPresenterAttached clears them.
        dayPresenters.values.forEach { it.detach() }
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        dayPresenters.values.forEach { it.detach() }
        dayPresenters.clear()
        // Sets the items again from info, so pages are bound anew; before any content arrives the
        // list is empty.
        pagerAdapter.updateItems(info?.days.orEmpty())
    }

    private inner class DayViewHolder(itemView: View, position: Int) : ViewHolderPagerAdapter.ViewHolder<Day>(itemView, position) {
        private val view = CompetitionEventsByDayView(
                itemView.findViewById<RecyclerView>(R.id.list),
                itemView.findViewById(R.id.offlineLabel),
                itemView.findViewById(R.id.loadingIndicator),
                itemView.findViewById(R.id.emptyLabel),
                router
        )

        override fun bind(item: Day) {
            // Pages bind nothing until the calendar info is known.
            val calendar = info ?: return
            dayPresenters.remove(position)?.detach()
            dayPresenters[position] = CompetitionEventsByDayPresenter(item, calendar.id, calendar.channels).also { it.attach(view) }
        }
    }
}
