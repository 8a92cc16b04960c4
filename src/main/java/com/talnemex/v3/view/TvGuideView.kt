/*
 * Builds the smartphone TV guide screen once, at construction. It lays out one timeline header per
 * day around the current NTP time and sets up the channel grid with a DiffAdapter. It then hands
 * these views and the scroll callbacks to a TvGuideHolder. Grid and timeline scrolling go to the
 * presenter, and channel and event clicks go to the router. showState is the only entry point
 * afterwards: it toggles the offline label and passes the inner state to the holder.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.api.Ntp
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addVisibleItemsPositionsListener
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.TvGuideUtils
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.tv.guide.smartphone.TvGuideHolder
import com.talnemex.tv.guide.smartphone.TvGuideTimelineScrollView
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.TvGuideChannelViewHolder
import com.talnemex.widgets.AppCompatProgressBar
import java.util.Date

class TvGuideView(rootView: View, private val router: Router) : MvpView<TvGuide.Presenter>(), TvGuide.View {
    private val offlineLabel = rootView.findViewById<TextView>(R.id.offlineLabel)
    private val timelineLayout = rootView.findViewById<LinearLayout>(R.id.timelineLayout)

    private val holder: TvGuideHolder<ShortChannelItem, ProgramEventItem>

    init {
        // The number of days shown before and after today comes from integer resources, so the
        // guide's span is fixed per build configuration.
        val daysBefore = resources.getInteger(R.integer.epg_page_days_backward)
        val daysAfter = resources.getInteger(R.integer.epg_page_days_forward)

        // The time is read once here, so the day headers and timeline bounds do not move while the
        // view lives. The holder's currentTimeProvider re-reads Ntp on every call instead.
        val currentTime = Ntp.getInstance(applicationContext).currentTimeMillis

        // The range is ascending, so with 2 days back and 3 forward the offsets are -2..3, giving
        // six day starts with the earliest first.
        val dayStartsList = (-daysBefore..daysAfter)
                .map { TvGuideUtils.getDayStartTime(it, currentTime) }

        // The span runs from the start of the first day to the end of the last one, which is why
        // the last day start gets a full day added.
        val timelineStart = dayStartsList.first()
        // Timeline ends one day (in milliseconds) after the start of the last day
        val timelineEnd = dayStartsList.last() + TvGuideUtils.DAY_MILLIS

        // One header cell is inflated per day in range order, so the headers line up with the span
        // passed to the holder.
        dayStartsList.forEach {
            val layout = timelineLayout.inflateAndAttach(R.layout.item_tv_guide_timeline_day)
            val dayOfMonthTv = layout.findViewById<TextView>(R.id.dayOfMonth)
            val date = Date(it)
            dayOfMonthTv.text = UiDateHelper.getDayOfMonth(date)

            val dayOfWeekTv = layout.findViewById<TextView>(R.id.dayOfWeek)
            dayOfWeekTv.text = UiDateHelper.getDayOfWeek(date)
        }

        val grid = rootView.findViewById<RecyclerView>(R.id.grid).also {
            // The visible window becomes a start and end position, for example first 4 and count 5
            // give onScrollChannels(4, 9). Calls are skipped while no presenter is attached.
            it.addVisibleItemsPositionsListener { firstVisibleItem, visibleItemsCount ->
                presenter?.onScrollChannels(firstVisibleItem, firstVisibleItem + visibleItemsCount)
            }
        }
        val loadingIndicator = rootView.findViewById<AppCompatProgressBar>(R.id.loadingIndicator)

        val emptyStubLabel = rootView.findViewById<TextView>(R.id.emptyStubLabel)
        val timelineScroll = rootView.findViewById<TvGuideTimelineScrollView>(R.id.timelineScroll)
        val liveButton = rootView.findViewById<TextView>(R.id.liveButton)
        val currentTimeLabel = rootView.findViewById<TextView>(R.id.currentTimeLabel)

        // The adapter registers only the loading item and the channel rows, and the channel rows
        // send clicks to the router and event selection to the presenter. cellWidthInTimeline adds
        // one divider to the day-header width, the pixels each day takes in the timeline.
        holder = TvGuideHolder(grid, loadingIndicator, emptyStubLabel, timelineScroll, currentTimeLabel, liveButton, DiffAdapter().apply {
            register(LoadingItem::class,
                    layout = R.layout.item_loading,
                    viewHolderFactory = { StubViewHolder(it) })
            register(TvGuideChannel::class,
                    layout = R.layout.item_tv_guide_channel,
                    viewHolderFactory = {

                        TvGuideChannelViewHolder(
                                it,
                                onChannelClick = { channel -> router.showChannelDetails(channel.id) },
                                onEventClick = { event -> router.showEventDetails(event.id) },
                                onEventSelected = { event -> presenter?.onChannelScrollToEvent(event) }
                        )
                    }
            )
        },
                currentTimeProvider = { Ntp.getInstance(applicationContext).currentTimeMillis },
                loadingTvGuideItem = LoadingItem,
                cellWidthInTimeline = resources.getDimensionPixelSize(R.dimen.tv_grid_timeline_day_width) + resources.getDimensionPixelSize(R.dimen.list_divider_size),
                onScrollEnd = { presenter?.onScrollChannelsIdleStateChanged(it) },
                onTimelineScroll = { presenter?.onTimelineScrollTo(it) },
                onTimelineScrollEnd = { presenter?.onTimelineScrollIdleStateChanged(it) },
                timelineStartTimeUtcMillis = timelineStart,
                timelineEndTimeUtcMillis = timelineEnd
        )
    }

    override fun showState(mayOfflineState: MayOfflineState<TvGuideState<ShortChannelItem, ProgramEventItem>>) {
        // The offline label shows only when offline, not loading and with no items, so cached
        // items still display offline without it.
        offlineLabel.setVisible(mayOfflineState.isOffline && !mayOfflineState.state.isLoading && mayOfflineState.state.items.isEmpty())
        holder.showState(mayOfflineState.state)
    }
}
