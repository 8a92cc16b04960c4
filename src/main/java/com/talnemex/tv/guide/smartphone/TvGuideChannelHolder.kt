/*
 * Binds one channel row of a TV guide. It shows the channel's events in a horizontal,
 * start-snapping RecyclerView with an end stub after them, and reports the event the user snaps to
 * through onEventSelected. A scroll-state listener records whether scrolling is idle and whether
 * it began with a drag. show() redraws only while idle; otherwise it may keep the item in
 * pendingItem, which the listener replays once scrolling stops. lastItem, lastShownList and the
 * scroll flags are shared between show() and the listener, so a snap is checked against the
 * channel's selectedPosition before it is reported.
 */
package com.talnemex.tv.guide.smartphone

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.tv.guide.core.data.TvGuideChannel

class TvGuideChannelHolder<TChannel : WithId, TEvent : WithId>(
        private val loading: View,
        private val unavailable: View,
        private val eventsList: RecyclerView,
        private val eventsListAdapter: DiffAdapter,
        private val onEventSelected: (TEvent) -> Unit,
        private val eventItemWidth: Int) {

    /**
     * Marker item appended after the events; its view is forced to eventItemWidth, so the list
     * always ends with one item-wide extra view.
     */
    private object EndStub

    private val eventsListLayoutManager = LinearLayoutManager(eventsList.context, LinearLayoutManager.HORIZONTAL, false)
    private var lastItem: TvGuideChannel<out TChannel, out TEvent>? = null
    /**
     * Set only when show() arrives during a scroll that did not start with a drag; cleared by the
     * next show() made while idle.
     */
    private var pendingItem: TvGuideChannel<out TChannel, out TEvent>? = null
    private var scrollIdle = true
    /**
     * Stays true from a drag through any settling phase until the next idle state; scrolledByUser
     * keeps that result for the idle handling.
     */
    private var scrollInitiatedByUser = false
    private var scrolledByUser = false
    private var lastShownList: List<TEvent>? = null
    private var ignoreScroll = false

    init {
        eventsListAdapter.register(EndStub::class, R.layout.tv_guide_events_list_end_stub, false, {
            it.layoutParams.width = eventItemWidth
            StubViewHolder<EndStub>(it)
        }, null)
        eventsList.layoutManager = eventsListLayoutManager
        eventsList.adapter = eventsListAdapter
        eventsList.disableDefaultChangeAnimation()
        eventsList.isNestedScrollingEnabled = false
        eventsList.setHasFixedSize(true)

        // Enables Snapping
        val snapHelper = GravitySnapHelper(Gravity.START, true)
        snapHelper.attachToRecyclerView(eventsList)
        eventsList.addScrollStateChangeListener {
            val becameIdle = it == RecyclerView.SCROLL_STATE_IDLE
            val startedDragging = it == RecyclerView.SCROLL_STATE_DRAGGING

            scrollIdle = becameIdle
            // Sticky OR: DRAGGING followed by SETTLING still counts as user scrolling until IDLE
            // resets it below.
            scrollInitiatedByUser = (scrollInitiatedByUser || startedDragging)
            if (becameIdle) {
                scrolledByUser = scrollInitiatedByUser
                scrollInitiatedByUser = false

                if (scrolledByUser) {
                    snapHelper.findSnapView(eventsListLayoutManager)?.let {
                        val index = eventsListLayoutManager.getPosition(it)

                        lastItem?.let { channel ->
                            if (channel.selectedPosition != index && !ignoreScroll) {
                                // Example: with selectedPosition 3 and a snap to index 5,
                                // lastShownList[5] is reported. A snap onto the end stub has index
                                // events.size, so getOrNull returns null and nothing is reported.
                                lastShownList?.getOrNull(index)?.let(onEventSelected)
                            }
                        }
                    }
                }

                // Replays a deferred update; scrolling is now idle, so show() draws it and clears
                // pendingItem.
                pendingItem?.let { show(it) }
            }
        }
    }

    fun show(item: TvGuideChannel<out TChannel, out TEvent>) {
        lastItem = item
        // During a drag the update is not kept for replay, although lastItem still changes.
        pendingItem = if (scrollIdle || scrollInitiatedByUser) null else item

        if (scrollIdle) {
            ignoreScroll = true

            val events = item.events
            // Null events give an empty list, which leaves only the loading view visible.
            val itemsToShow = events?.plus(EndStub) ?: emptyList()

            // Check selected position
            val selectedPosition = item.selectedPosition
            eventsListAdapter.showItems(itemsToShow)

            // Scrolls only when selectedPosition indexes a real event, never the stub or an
            // out-of-range value.
            if (selectedPosition != null
                    && (events != null && events.size > selectedPosition && selectedPosition >= 0)) {
                // Resets the flag so this programmatic scroll is not counted as the user's.
                scrollInitiatedByUser = false
                eventsListLayoutManager.scrollToPositionWithOffset(selectedPosition, 0)
            }

            lastShownList = events

            scrolledByUser = false

            // Exactly one view is visible: null events show loading, an empty list shows
            // unavailable, a non-empty list shows the list.
            loading.setVisible(events == null)
            unavailable.setVisible(events?.isEmpty() == true)
            eventsList.setVisible(events?.isNotEmpty() == true)

            ignoreScroll = false
        }
    }
}
