/*
 * Renders one day's program events as a vertical list and toggles the loading, offline and empty
 * indicators from the presenter's state. The adapter has one row type, ProgramEventItem, whose
 * click is passed to router. The init block attaches that adapter to the list. renderState then
 * sets each indicator from the state variant and hands the content, or an empty list, to the
 * adapter.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CompetitionEventsByDay
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.CompetitionCalendarEventViewHolder

class CompetitionEventsByDayView(
        private val list: RecyclerView,
        private val offlineLabel: View,
        private val loadingIndicator: View,
        private val emptyLabel: View,
        private val router: Router) : MvpView<CompetitionEventsByDay.Presenter>(), CompetitionEventsByDay.View {
    private val adapter = DiffAdapter().apply {
        register<ProgramEventItem>(R.layout.item_competition_event_in_calendar_vertical,
                viewHolderFactory = { CompetitionCalendarEventViewHolder(it) { event -> router.showEventPlayerOrDetails(event) } },
                dropViewClick = false)
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun renderState(state: MayOfflineOrLoading<List<ProgramEventItem>>) {
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        val data = (state as? MayOfflineOrLoading.Content)?.content
        // The empty label shows only for Content with an empty list; Loading and Offline give
        // null, so the label stays hidden.
        emptyLabel.setVisible(data?.isEmpty() ?: false)
        // Non-content states pass an empty list, so old events are cleared rather than left under
        // the loading or offline label.
        adapter.showItems(data.orEmpty())
    }
}
