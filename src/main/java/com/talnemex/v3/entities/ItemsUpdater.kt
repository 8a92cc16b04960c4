package com.talnemex.v3.entities

import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import rx.Observable

/**
 * Keeps a shown list in step with what changes while it is on screen: the favorite mark of
 * channels (when [refreshFavorites]) and the reminder mark of coming events. Items of other kinds
 * pass unchanged.
 */
class ItemsUpdater(private val refreshFavorites: Boolean = true) {

    /** The list now, and again after every change of favorites or reminders. */
    fun <T> updateItems(items: List<T>): Observable<List<T>> {
        val favorites: Observable<Set<String>?> =
                if (refreshFavorites) ChannelsFavoritesManager.observeFavoriteIds().map<Set<String>?> { it.toSet() }
                else Observable.just(null)
        return Observable.combineLatest(
                favorites,
                ItemsUpdaterSettings.observeEventsReminders()
        ) { favoriteIds, reminders ->
            @Suppress("UNCHECKED_CAST")
            items.map { update(it, favoriteIds, reminders) as T }
        }.distinctUntilChanged()
    }

    private fun update(item: Any?, favoriteIds: Set<String>?, reminders: Set<String>): Any? = when (item) {
        is ShortChannelItem -> favoriteIds?.let { item.copy(favorite = item.id in it) } ?: item
        is OnAirChannelItem -> item.copy(channel = update(item.channel, favoriteIds, reminders) as ShortChannelItem)
        is ProgramEventItem -> if (item.type.isReminderable()) item.copyWithReminder(item.id in reminders) else item
        is ProgramEventInfoItem -> if (item.type.isReminderable()) item.copyWithReminder(item.id in reminders) else item
        is MatchInfoItem -> item.event?.let { item.copy(event = update(it, favoriteIds, reminders) as ProgramEventInfoItem) } ?: item
        else -> item
    }

    private fun EventType.isReminderable() = this == EventType.FUTURE || this == EventType.FUTURE_WITH_REMINDER
}
