/*
 * Emits the cached details of one event twice: first with its type checked against the
 * NTP-corrected clock, then again with the future events and catchups of the same channel program
 * attached. The first emission comes from startWith, so callers can show the details before the
 * program events, fetched on the io scheduler, arrive.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedChannelProgramEventsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.EventType

import java.util.Date

import rx.Observable
import rx.schedulers.Schedulers

class GetEventDetailsInteractor : ObservableInteractor<EventDetailsItem, String> {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: String): Observable<EventDetailsItem> {
        return LastLoadedEventDetailsCache.get(params)
            .flatMapObservable { eventDetails ->
                val currentDate = Date(ntp.currentTimeMillis)
                // The corrected copy is both the first emission and the base of the enriched copy,
                // so both use the same currentDate.
                val eventDetailsWithValidType = eventDetails.copyWithValidType(currentDate)
                // The two lists are filtered from the same event list, so an event that is future
                // and also of type CATCHUP appears in both.
                LastLoadedChannelProgramEventsCache.get(
                    LastLoadedChannelProgramEventsCache.Id(
                        eventDetailsWithValidType.info.channelId,
                        eventDetailsWithValidType.info.programId
                    )
                )
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .map { events ->
                        eventDetailsWithValidType.copy(
                            futureEvents = events.filter { it.isFuture },
                            availableCatchups = events.filter { it.type == EventType.CATCHUP }
                        )
                    }
                    .startWith(eventDetailsWithValidType)
            }
    }
}
