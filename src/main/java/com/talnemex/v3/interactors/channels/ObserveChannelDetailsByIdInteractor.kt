/*
 * Builds a live ChannelDetails.State for a channel id. The channel is read once from the
 * last-loaded details cache. Its watch availability, its events grouped by day and its favorite
 * status are then combined, and a new state is emitted whenever any of them changes.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.cache.LastLoadedChannelDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.items.EventsByDay
import rx.Observable

class ObserveChannelDetailsByIdInteractor : ObservableInteractor<ChannelDetails.State, String> {
    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    override fun interact(params: String): Observable<ChannelDetails.State> =
            LastLoadedChannelDetailsCache.get(params).flatMapObservable { channel ->
                val observeIsFavorite = ChannelsFavoritesManager.observeFavoriteStatusById(channel.id)
                // combineLatest emits nothing until every source has emitted once. startWith on
                // the events stream lets the first state appear with an empty day list before any
                // events arrive.
                Observable.combineLatest(
                        availabilityInteractor.interact(channel.playableInfo),
                        observeEventsByDay.interact(channel.id).toObservable().startWith(emptyList<EventsByDay>()),
                        observeIsFavorite
                ) { availabilityState, eventsByDay, isFavorite ->
                    ChannelDetails.State(
                            channel = channel,
                            availability = availabilityState,
                            isFavorite = isFavorite,
                            eventsByDay = eventsByDay
                    )
                }
            }
}
