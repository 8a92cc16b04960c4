/*
 * Connects the guide views to callbacks. The grid's idle state goes to onScrollEnd. The timeline's
 * position becomes a time for the label and for onTimelineScroll, and its idle state goes to
 * onTimelineScrollEnd. Time and scroll position convert linearly at one cellWidthInTimeline per
 * day, clamped to the timeline's range in both directions.
 */
package com.talnemex.tv.guide.smartphone

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.tv.guide.core.TvGuideUtils
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date

/**
 * Lays out the guide: channels down the [grid], the [timelineScroll] of days across with the time
 * it points at in [currentTimeLabel]. [liveButton] brings the timeline back to now. One
 * [cellWidthInTimeline] of timeline is one day, from [timelineStartTimeUtcMillis] to
 * [timelineEndTimeUtcMillis].
 */
class TvGuideHolder<TChannel : WithId, TEvent : WithId>(
        private val grid: RecyclerView,
        private val loadingIndicator: View,
        private val emptyStubLabel: View,
        private val timelineScroll: TvGuideTimelineScrollView,
        private val currentTimeLabel: TextView,
        liveButton: View,
        private val adapter: DiffAdapter,
        private val currentTimeProvider: () -> Long,
        private val loadingTvGuideItem: Any,
        private val cellWidthInTimeline: Int,
        onScrollEnd: (Boolean) -> Unit,
        private val onTimelineScroll: (Date) -> Unit,
        onTimelineScrollEnd: (Boolean) -> Unit,
        private val timelineStartTimeUtcMillis: Long,
        private val timelineEndTimeUtcMillis: Long
) {
    private val timeFormat = DateFormat.getTimeFormat(grid.context)
    /**
     * Makes the jump to now happen only on the first layout that has a width, so later relayouts
     * do not undo the user's scrolling.
     */
    private var scrolledToNowOnce = false
    private var scrollingProgrammatically = false

    init {
        grid.layoutManager = LinearLayoutManager(grid.context)
        grid.adapter = adapter
        grid.addScrollStateChangeListener { onScrollEnd(it == RecyclerView.SCROLL_STATE_IDLE) }

        timelineScroll.onScrollChangedListener = { scrollX ->
            val time = timeAt(scrollX)
            currentTimeLabel.text = timeFormat.format(Date(time))
            if (!scrollingProgrammatically) onTimelineScroll(Date(time))
        }
        timelineScroll.onScrollIdleStateChangedListener = onTimelineScrollEnd
        liveButton.setOnClickListener { scrollToTime(currentTimeProvider(), true) }
        // The timeline can only be positioned once it has been laid out.
        timelineScroll.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (!scrolledToNowOnce && timelineScroll.width > 0) {
                scrolledToNowOnce = true
                scrollToTime(currentTimeProvider(), false)
            }
        }
        currentTimeLabel.text = timeFormat.format(Date(currentTimeProvider()))
    }

    fun showState(state: TvGuideState<TChannel, TEvent>) {
        // The loading row goes after the channels received so far.
        val items: List<Any> = if (state.isLoading) state.items + loadingTvGuideItem else state.items
        adapter.showItems(items)
        // The full-screen indicator shows only when there are no rows yet, since otherwise the
        // appended row shows progress. The empty label shows only once loading is done.
        loadingIndicator.setVisible(state.isLoading && state.items.isEmpty())
        emptyStubLabel.setVisible(!state.isLoading && state.items.isEmpty())
    }

    /** The time the timeline points at when scrolled to [scrollX]: its left edge. */
    private fun timeAt(scrollX: Int): Long {
        // Avoids dividing by zero.
        if (cellWidthInTimeline <= 0) return timelineStartTimeUtcMillis
        // With 300 px per day, scrollX 150 is 12 h after the start; multiplying before dividing
        // keeps sub-day precision.
        val time = timelineStartTimeUtcMillis + scrollX.toLong() * TvGuideUtils.DAY_MILLIS / cellWidthInTimeline
        return time.coerceIn(timelineStartTimeUtcMillis, timelineEndTimeUtcMillis)
    }

    private fun scrollToTime(time: Long, notify: Boolean) {
        val clamped = time.coerceIn(timelineStartTimeUtcMillis, timelineEndTimeUtcMillis)
        // The inverse of timeAt: 6 h after the start at 300 px per day gives x = 75.
        val x = ((clamped - timelineStartTimeUtcMillis) * cellWidthInTimeline / TvGuideUtils.DAY_MILLIS).toInt()
        // scrollTo calls onScrollChanged before returning, so the flag only silences
        // onTimelineScroll for this jump, while the label still updates.
        scrollingProgrammatically = !notify
        timelineScroll.scrollTo(x, 0)
        scrollingProgrammatically = false
        if (notify) onTimelineScroll(Date(clamped))
    }
}
