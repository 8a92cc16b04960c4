/*
 * Decorates the states of a chunked list. Each state's items go through an ItemsUpdater, and every
 * OnAirChannelItem among them gets its current event from EventsManager. switchMap at both levels
 * drops the updates for an older state or item list once a newer one arrives, so only the latest
 * items are decorated. Scroll-near-end calls go straight to the wrapped interactor.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortEventInChannelItem
import rx.Observable

/**
 * The states of a chunked list, with its items kept up to date while shown: favorite marks,
 * reminders, and what is on air now on the channels shown on air.
 */
class ObserveItemsListStateWithContentUpdatesInteractor<TParams, TItem : Any>(
    private val interactor: ObserveItemsListStateInteractor<TParams, TItem>
) : ObservableInteractor<ItemsListState<TItem>, NoParams>, CanHandleScrollNearToEnd {

    /**
     * true is the refreshFavorites argument, so favorite marks are refreshed here as well as
     * reminders.
     */
    private val itemsUpdater = ItemsUpdater(true)

    override fun interact(params: NoParams): Observable<ItemsListState<TItem>> =
        interactor.interact(params).switchMap { state ->
            itemsUpdater.updateItems(state.items)
                .switchMap { withCurrentEvents(it) }
                .map { state.copy(items = it) }
        }

    private fun withCurrentEvents(items: List<TItem>): Observable<List<TItem>> {
        val channelIds = items.mapNotNull { (it as? OnAirChannelItem)?.id }
        // With no on-air channels the items pass through as a single emission, and no events are
        // fetched.
        if (channelIds.isEmpty()) return Observable.just(items)
        // startWith(emptyMap) shows the items at once, unchanged, before any EPG arrives;
        // distinctUntilChanged then skips an EPG emission that changes no item.
        return EventsManager.observeAndFetchCurrentEvents(channelIds)
            .startWith(emptyMap<String, EpgInfo>())
            .map { epg ->
                @Suppress("UNCHECKED_CAST")
                items.map { item -> (item as? OnAirChannelItem)?.withEpg(epg[item.id]) as TItem? ?: item }
            }
            .distinctUntilChanged()
    }

    /**
     * Loaded sets the current event and clears the unavailable mark, and Unavailable does the
     * reverse; any other EpgInfo, or a channel id missing from the map (null), leaves the item as
     * it is.
     */
    private fun OnAirChannelItem.withEpg(epg: EpgInfo?): OnAirChannelItem = when (epg) {
        is EpgInfo.Loaded -> copy(
            currentEvent = ShortEventInChannelItem(epg.event.id, epg.event.name, epg.event.startAt, epg.event.endAt),
            scheduleUnavailable = false
        )
        EpgInfo.Unavailable -> copy(currentEvent = null, scheduleUnavailable = true)
        else -> this
    }

    override fun handleScrollNearToEnd() {
        interactor.handleScrollNearToEnd()
    }
}
