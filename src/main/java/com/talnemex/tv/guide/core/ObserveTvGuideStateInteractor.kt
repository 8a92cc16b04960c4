/*
 * Combines three streams into the guide state: the channel list of the interactor set last, a tick
 * on each cache update, and the guide time. Each emission rebuilds every row from the cache.
 * Scroll and time callbacks update the subjects and call fetchVisibleChannels, which asks the
 * fetcher for the shown day around the visible channels. The loaded events land in the cache,
 * whose updates then trigger a rebuild. Position callbacks load only while their scroll is idle.
 */
package com.talnemex.tv.guide.core

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.RawEventItem
import com.talnemex.v3.items.ShortChannelItem
import rx.Observable
import rx.subjects.BehaviorSubject
import java.util.Date

/**
 * The TV guide: the channels (from the list interactor set with
 * [setChannelsListItemsStateInteractor]) each with its events, and which event is at the guide's
 * current time. The events of the channels on screen are loaded for the day shown on the timeline,
 * and again for each day the timeline is scrolled to, within [epgDaysBackward] days back and
 * [epgDaysForward] days ahead.
 */
class ObserveTvGuideStateInteractor(
        private val tvGuideDataSource: EventsCache<RawEventItem>,
        private val convertRawEventsToProgramEvents: (ShortChannelItem, List<RawEventItem>) -> List<ProgramEventItem>,
        loadEventsInteractor: LoadEventsInteractor,
        epgDaysBackward: Int,
        epgDaysForward: Int
) : ObservableInteractor<TvGuideState<ShortChannelItem, ProgramEventItem>, NoParams> {

    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    private val fetcher: EventsCacheFetcher<RawEventItem>

    private val channelsInteractorSubject =
            BehaviorSubject.create<ObservableInteractor<ItemsListState<ShortChannelItem>, in NoParams>>()
    /**
     * Starts at the current NTP time, so a state can be built before any scroll.
     */
    private val timeSubject = BehaviorSubject.create(Date(ntp.currentTimeMillis))
    /**
     * Stays 0 to 0 until onScroll; with the margin, the first ten channels are still fetched.
     */
    private val visibleRange = BehaviorSubject.create(0 to 0)
    private val channelsScrollIdle = BehaviorSubject.create(true)
    private val timelineScrollIdle = BehaviorSubject.create(true)

    @Volatile
    private var lastChannels: List<ShortChannelItem> = emptyList()

    init {
        val now = ntp.currentTimeMillis
        // The window spans local midnight epgDaysBackward days ago to the end of the day
        // epgDaysForward days ahead: 7 back and 3 ahead give 11 days.
        fetcher = EventsCacheFetcher(
                loadEventsInteractor,
                tvGuideDataSource,
                TvGuideUtils.getDayStartTime(-epgDaysBackward, now),
                TvGuideUtils.getDayStartTime(epgDaysForward, now) + TvGuideUtils.DAY_MILLIS
        )
    }

    override fun interact(params: NoParams): Observable<TvGuideState<ShortChannelItem, ProgramEventItem>> {
        // switchMap drops the previous interactor's stream when a new one is set; until one is
        // set, no state is emitted.
        val channels = channelsInteractorSubject.switchMap { it.interact(NoParams()) }
                .doOnNext { lastChannels = it.items; fetchVisibleChannels() }
        // The channel ids are discarded; startWith lets combineLatest emit before the first cache
        // change.
        val cacheUpdates = tvGuideDataSource.observeUpdatedChannelsIds().map { }.startWith(Unit)
        val time = timeSubject.distinctUntilChanged()
        // Each state is a full snapshot, so a slow consumer only needs the newest one.
        return Observable.combineLatest(channels, cacheUpdates, time) { list, _, date -> buildState(list, date) }
                .onBackpressureLatest()
    }

    fun setChannelsListItemsStateInteractor(interactor: ObservableInteractor<ItemsListState<ShortChannelItem>, in NoParams>) {
        channelsInteractorSubject.onNext(interactor)
    }

    fun onScrollStateChanged(idle: Boolean) {
        channelsScrollIdle.onNext(idle)
        if (idle) fetchVisibleChannels()
    }

    /** The first (inclusive) and last (exclusive) positions of the channels on screen. */
    fun onScroll(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        visibleRange.onNext(firstVisiblePosition to lastVisiblePosition)
        // Positions that arrive mid-drag are only recorded; the fetch follows when
        // onScrollStateChanged reports idle.
        if (channelsScrollIdle.value != false) fetchVisibleChannels()
    }

    fun onChannelScrolledToEvent(time: Date) {
        timeSubject.onNext(time)
        // Unlike timeline scrolls, this fetches at once, whatever the scroll state.
        fetchVisibleChannels()
    }

    fun onTimelineScrolledTo(time: Date) {
        timeSubject.onNext(time)
        if (timelineScrollIdle.value != false) fetchVisibleChannels()
    }

    fun onTimelineScrollStateChanged(idle: Boolean) {
        timelineScrollIdle.onNext(idle)
        if (idle) fetchVisibleChannels()
    }

    private fun buildState(channels: ItemsListState<ShortChannelItem>, time: Date): TvGuideState<ShortChannelItem, ProgramEventItem> =
            TvGuideState(
                    isLoading = channels.isLoading,
                    items = channels.items.map { channel ->
                        val rawEvents = if (tvGuideDataSource.getLoadedIntervals(channel.id).isEmpty()) null
                        else tvGuideDataSource.getAllLoadedEvents(channel.id)
                        // A channel with no loaded interval gets null events and no selection,
                        // rather than an empty list.
                        TvGuideChannel(
                                channel = channel,
                                events = rawEvents?.let { convertRawEventsToProgramEvents(channel, it) },
                                selectedPosition = rawEvents?.let { tvGuideDataSource.findNearestEventPosition(it, time) }
                        )
                    }
            )

    /**
     * Loads the shown day for the channels on screen (and a screen's worth around them) that have
     * nothing loaded for it.
     */
    private fun fetchVisibleChannels() {
        val channels = lastChannels
        if (channels.isEmpty()) return
        val (first, last) = visibleRange.value ?: (0 to 0)
        // Shown positions 20 to 26 give a margin of max(6, 10) = 10, so the fetch range is 10 to
        // 36, clipped to the list.
        val margin = maxOf(last - first, MIN_VISIBLE_CHANNELS)
        val from = (first - margin).coerceAtLeast(0)
        val to = (last + margin).coerceAtMost(channels.size)
        if (from >= to) return
        val time = (timeSubject.value ?: Date(ntp.currentTimeMillis)).time
        // The guide time's day, cut to the fetcher's window; a time outside the window leaves an
        // empty range.
        val dayStart = maxOf(fetcher.windowStart, TvGuideUtils.getDayStartTime(0, time))
        val dayEnd = minOf(fetcher.windowEnd, TvGuideUtils.getDayStartTime(0, time) + TvGuideUtils.DAY_MILLIS)
        if (dayStart >= dayEnd) return
        channels.subList(from, to)
                .filter { channel -> tvGuideDataSource.getLoadedIntervals(channel.id).none { it.start <= dayStart && it.end >= dayEnd } }
                .forEach { fetcher.fetch(it.id, dayStart, dayEnd) }
    }

    private companion object {
        const val MIN_VISIBLE_CHANNELS = 10
    }
}
