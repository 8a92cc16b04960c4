/*
 * Shows a competition's events in a horizontal list next to a paged strip of days, and keeps the
 * highlighted day and the visible events in step both ways. `bind` sets the title, picks
 * `selectedDay` and pushes selection-flagged days and the events into two `DiffAdapter`s. The days
 * adapter is attached only after the first layout with a nonzero size, when the strip's page size
 * is worked out from `dayWidth`. Picking a day, by tap or page change, scrolls the events toward
 * that day. A user drag on the events that comes to rest moves the selection to the day the
 * visible events fall in.
 */
package com.talnemex.v3.viewholders

import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.RecyclerViewPagerFixed

class CompetitionCalendarViewHolder(
    itemView: View,
    private val onMoreClick: (CompetitionEventsCalendarItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit
) : TypedViewHolder<CompetitionEventsCalendarItem>(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val more = itemView.findViewById<Button>(R.id.more)
    private val eventsList = itemView.findViewById<RecyclerView>(R.id.events)
    /**
     * Each `ProgramEventItem` row forwards its clicks to `onEventClick`.
     */
    private val eventsAdapter = DiffAdapter().apply {
        register<ProgramEventItem>(
            R.layout.item_competition_event_in_calendar_horizontal,
            entryFactory = { CompetitionCalendarEventViewHolder(it, onEventClick) }
        )
    }
    private val daysList = itemView.findViewById<RecyclerViewPagerFixed>(R.id.days)
    /**
     * Each day cell wraps a `Day` with a selection flag, and its taps go to `onDaySelected`.
     */
    private val daysAdapter = DiffAdapter().apply {
        register<ItemWithSelection<Day>>(
            R.layout.item_matches_calendar_day,
            entryFactory = {
                SelectableDayViewHolder(it, ::onDaySelected)
            }
        )
    }
    /**
     * Kept across binds while the new item's days still contain it; otherwise `bind` picks it
     * again.
     */
    private var selectedDay: Day? = null
    private val dayWidth =
        resources.getDimensionPixelSize(R.dimen.match_calendar_day_width)
    /**
     * Becomes true once, on the first layout with a nonzero size, and never goes back to false;
     * `setDaysAdapterIfReady` waits for it.
     */
    private var readyToSetAdapter = false
    /**
     * True only between a drag and the next idle state, so programmatic scrolls never trigger day
     * syncing.
     */
    private var eventsScrollStarted = false
    private val eventsLayoutManager = LinearLayoutManager(
        eventsList.context,
        RecyclerView.HORIZONTAL,
        false
    )
    private val daysLayoutManager = LinearLayoutManager(
        daysList.context,
        RecyclerView.HORIZONTAL,
        false
    )

    init {
        more.setOnClickListener { item?.let { onMoreClick(it) } }
        eventsList.apply {
            layoutManager = eventsLayoutManager
            adapter = eventsAdapter
        }
        with(daysList) {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = daysLayoutManager
            // The days adapter can only be attached once the list has been measured
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                val width = itemView.width
                val height = daysList.height
                if (!readyToSetAdapter && width > 0 && height > 0) {
                    readyToSetAdapter = true
                    // Example: width 1000 and dayWidth 120 give 8 whole cells, and the leftover
                    // 1000 % 120 = 40 px becomes the end margin, so the strip shows only whole
                    // cells.
                    val count = width / dayWidth
                    layoutParams =
                        (layoutParams as ViewGroup.MarginLayoutParams).apply { marginEnd = width % dayWidth }
                    setItemsOnScreen(count, height, GravityCompat.START)
                    // Attaches the adapter here when `bind` ran before the first layout; otherwise
                    // `bind` attaches it.
                    setDaysAdapterIfReady()
                }
            }
            // The new page position is used as an index into the days, and an out-of-range
            // position is ignored.
            addOnPageChangedListener { _, newPosition ->
                item?.days?.getOrNull(newPosition)?.let {
                    if (it != selectedDay) {
                        selectedDay = it
                        updateDays()
                        scrollEventsToSelectedDayIfNeeded()
                    }
                }
            }
        }
        // Sync the selected day only after a user-initiated scroll settles
        eventsList.addScrollStateChangeListener {
            when (it) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    eventsScrollStarted = true
                }
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (eventsScrollStarted) {
                        eventsScrollStarted = false
                        scrollDaysToCurrentEvents()
                    }
                }
            }
        }
        // Snaps the events list so its first item lines up with the start edge.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(eventsList)
    }

    override fun bind(item: CompetitionEventsCalendarItem) {
        with(item) {
            title.text = resources.getString(
                R.string.events_of_competition,
                info.title
            )

            // A missing or stale day is replaced by today's day, else the first day, or null if
            // there are no days.
            selectedDay.let {
                if (it == null || item.days.contains(it).not()) {
                    selectedDay = item.days.firstOrNull { it.today } ?: item.days.firstOrNull()
                }
            }

            // True only when the adapter is still empty and non-empty events are about to be
            // shown, so the jump without animation happens once.
            val isInitialSetup = eventsAdapter.itemCount == 0 && events.isEmpty().not()

            updateDays()
            eventsAdapter.showItems(events)

            setDaysAdapterIfReady()

            if (isInitialSetup) {
                scrollEventsToSelectedDayIfNeeded(false)
            }
        }
    }

    /**
     * Runs on a day tap. It highlights the day, scrolls the strip smoothly to it, and moves the
     * events only if none of the visible ones overlap it.
     */
    private fun onDaySelected(item: ItemWithSelection<Day>) {
        if (selectedDay != item.item) {
            selectedDay = item.item
            updateDays()
            scrollToSelectedDay(true)
            scrollEventsToSelectedDayIfNeeded()
        }
    }

    private fun updateDays() {
        val days = item?.days ?: return
        daysAdapter.showItems(days.map {
            ItemWithSelection(it, it == selectedDay)
        })
    }

    /**
     * The adapter needs both a measured list and a bound item; once it is attached, the `!=` check
     * stops it from being set again.
     */
    private fun setDaysAdapterIfReady() {
        if (!readyToSetAdapter) return
        if (daysList.adapter != daysAdapter && item != null) {
            daysList.adapter = daysAdapter
            scrollToSelectedDay()
        }
    }

    /**
     * `indexOf` returns -1 when the selected day is null or not listed, and then nothing scrolls.
     * Posting lets any pending layout finish first.
     */
    private fun scrollToSelectedDay(smooth: Boolean = false) {
        val currentItem = item ?: return
        val dayIndex = currentItem.days?.indexOf(selectedDay) ?: return
        if (dayIndex >= 0) {
            daysList.post {
                if (smooth) {
                    daysList.smoothScrollToPosition(dayIndex)
                } else {
                    daysList.scrollToPosition(dayIndex)
                }
            }
        }
    }

    /**
     * Compares the time span of the visible events with the selected day. Example: the day spans
     * 100–200 and the visible events span 250–300, so the first day ending at or after 250 is
     * picked. If the span overlaps the day, or no day matches, the selection stays.
     */
    private fun scrollDaysToCurrentEvents() {
        val day = selectedDay ?: return
        val visibleEventsInterval = findVisibleEventsInterval()
        val daysToShow = when {
            visibleEventsInterval.start > day.endAt.time ->
                item?.days?.firstOrNull { it.endAt.time >= visibleEventsInterval.start }
            visibleEventsInterval.end < day.startAt.time
            -> item?.days?.findLast { it.startAt.time <= visibleEventsInterval.end }
            else -> return
        } ?: return
        selectedDay = daysToShow
        updateDays()
        scrollToSelectedDay(true)
    }

    /**
     * Moves the events only when the visible span lies entirely after or before the selected day,
     * and does nothing if they overlap.
     */
    private fun scrollEventsToSelectedDayIfNeeded(smooth: Boolean = true) {
        val day = selectedDay ?: return
        val visibleEventsInterval = findVisibleEventsInterval()
        val position = when {
            // Walks backward to the last event starting before the day's end. If no event does, it
            // falls back to position 0.
            visibleEventsInterval.start >= day.endAt.time -> {
                item?.events?.let { events ->
                    events.listIterator(events.size)
                        .let { iterator ->
                            var result = -1
                            while (iterator.hasPrevious()) {
                                if (iterator.previous().startAt.before(day.endAt)) {
                                    // After `previous()`, `nextIndex()` is the index of the
                                    // element just returned.
                                    result = iterator.nextIndex()
                                    break
                                }
                            }
                            if (result >= 0) result else null
                        }
                } ?: 0

            }
            // Takes the first event ending after the day's start. If none does, it falls back to
            // the last adapter position.
            visibleEventsInterval.end <= day.startAt.time -> {
                item?.events?.let { events ->
                    var result = -1
                    events.forEachIndexed { index, event ->
                        if (result < 0 && event.endAt.after(day.startAt)) {
                            result = index
                        }
                    }
                    if (result >= 0) result else null
                } ?: eventsAdapter.itemCount - 1
            }
            else -> return
        }
        scrollEventsToPosition(position, smooth)
    }

    private fun scrollEventsToPosition(position: Int, smooth: Boolean) {
        // Positions at or past the adapter's item count are ignored.
        if (position < eventsAdapter.itemCount) {
            if (smooth) {
                eventsList.smoothScrollToPosition(position)
            } else {
                // An offset of 0 puts the event flush at the start edge, matching the snap
                // gravity.
                eventsLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    /**
     * Uses fully visible items when there are any, else partly visible ones. When a position maps
     * to no event, for example `NO_POSITION`, it returns Interval(0, 0).
     */
    private fun findVisibleEventsInterval(): Interval {
        val firstVisible = eventsLayoutManager.findFirstCompletelyVisibleItemPosition()
            .takeUnless { it == RecyclerView.NO_POSITION }
            ?: eventsLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = eventsLayoutManager.findLastCompletelyVisibleItemPosition()
            .takeUnless { it == RecyclerView.NO_POSITION }
            ?: eventsLayoutManager.findLastVisibleItemPosition()
        val startAt = item?.events?.getOrNull(firstVisible)?.startAt
        val endAt = item?.events?.getOrNull(lastVisible)?.endAt
        return if (startAt == null || endAt == null) Interval(0, 0)
        else Interval(startAt.time, endAt.time)
    }

}
