/*
 * Tracks the event on the selected channel at the current time shifted by an offset. Callers push
 * the content through onContentChanged and the offset through onOffsetFromNowChanged. interact
 * combines both with a one-minute tick and starts a fresh EventsManager lookup on each change. It
 * emits null when no channel is selected. The latest lookup result, which may itself be null, is
 * also kept in lastEvent.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.RawEventItem

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.subjects.BehaviorSubject

class ObserveCurrentEventInteractor : ObservableInteractor<RawEventItem?, NoParams> {
    /**
     * This subject has no initial value, so interact emits nothing until onContentChanged has been
     * called once.
     */
    private val channelIdSubject = BehaviorSubject.create<String?>()
    private val offsetFromNowSubject = BehaviorSubject.create(0)
    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    var lastEvent: RawEventItem? = null

    private fun loadEvent(channelId: String, time: Date): Observable<RawEventItem?> {
        return EventsManager.observeAndFetchEventsByTime(listOf(channelId), time)
            .map { (it[channelId] as? EpgInfo.Loaded)?.event }
    }

    override fun interact(params: NoParams): Observable<RawEventItem?> {
        // The offset is added to milliseconds, and interval(0, ...) fires at once, so the first
        // time is available right after subscribing. Equal consecutive times are dropped.
        val offsetToTime = Observable.combineLatest<Int, Long, Date>(
            offsetFromNowSubject.distinctUntilChanged(),
            Observable.interval(0, 1, TimeUnit.MINUTES)
        ) { offset, _ -> Date(ntp.currentTimeMillis + offset) }
            .distinctUntilChanged()

        val channelId = channelIdSubject.distinctUntilChanged()

        return Observable.combineLatest<String?, Date, Pair<String?, Date>>(
            channelId, offsetToTime
        ) { id, time -> Pair(id, time) }
            .onBackpressureLatest()
            .switchMap { (id, time) ->
                if (id != null) {
                    // Because this runs inside switchMap, the previous lookup is dropped on every
                    // change, so a late result for an old channel or time cannot replace a newer
                    // one.
                    loadEvent(id, time).doOnNext { lastEvent = it }
                } else {
                    Observable.just<RawEventItem?>(null)
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Content that is not a channel, or null, clears the channel, which makes interact emit null.
     */
    fun onContentChanged(content: ContentIdentity?) {
        channelIdSubject.onNext(
            if (content?.type == ContentIdentity.Type.CHANNEL) content.id else null
        )
    }

    fun onOffsetFromNowChanged(offsetFromNow: Int) {
        offsetFromNowSubject.onNext(offsetFromNow)
    }
}
