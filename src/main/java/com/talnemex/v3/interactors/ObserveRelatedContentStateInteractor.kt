/*
 * Turns the content currently being played into a stream of related-content states.
 * onContentChanged pushes content into a subject that interact watches. Each new content cancels
 * the previous loading and starts a loader chosen by content type. Episodes come from the cached
 * series with watch progress, catchups from the channel's events by day, and channels from an
 * on-air list rebuilt whenever favorites change. onScrollNearToEnd only works once a channel list
 * has been built.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.params.ChannelsParams
import java.util.Date
import rx.Observable
import rx.subjects.BehaviorSubject

class ObserveRelatedContentStateInteractor : ObservableInteractor<RelatedContent.State, NoParams> {
    /**
     * Holds the latest channel list interactor so scroll paging reaches the list currently shown.
     */
    private var currentChannelsInteractor: ObserveItemsListStateInteractor<ChannelsParams, OnAirChannelItem>? = null
    /**
     * Seeded with null, so a subscriber to interact first gets an empty State until content is
     * set.
     */
    private val currentContent = BehaviorSubject.create<PlayableContent?>(null as PlayableContent?)
    private val itemsUpdater = ItemsUpdater(refreshFavorites = true)
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    /**
     * switchMap drops the previous content's stream, and a loader error becomes an empty State
     * instead of ending the outer stream.
     */
    override fun interact(params: NoParams): Observable<RelatedContent.State> = currentContent
            .distinctUntilChanged()
            .switchMap { content ->
                loadStateByContent(content).onErrorResumeNext { Observable.just(RelatedContent.State()) }
            }

    /**
     * Null content, an unlisted type, or a loader returning null (missing parent id or uncached
     * series) all give an empty State.
     */
    private fun loadStateByContent(content: PlayableContent?): Observable<RelatedContent.State> = when (content?.type) {
        PlayableContent.Type.EPISODE -> observeRelatedEpisodes(content.id, content.parentId)
        PlayableContent.Type.CHANNEL -> observeRelatedChannels(content.id)
        PlayableContent.Type.CATCHUP -> observeRelatedCatchups(content.id, content.parentId)
        else -> null
    } ?: Observable.just(RelatedContent.State())

    private fun observeRelatedCatchups(id: String?, channelId: String?): Observable<RelatedContent.State>? {
        channelId ?: return null
        return observeEventsByDay.interact(channelId).map {
            // Several days may hold the same event, so distinct drops repeats, and a null list
            // gives no events.
            val allEvents = it?.flatMap { it.events }?.distinct() ?: emptyList()
            val currentTime = ntp.currentTimeMillis
            val currentTimeDate = Date(currentTime)
            // Each event's type is derived again from NTP time on every emission, then only
            // CATCHUP and CURRENT events are kept.
            val allEventsWithValidType = allEvents.map { it.copyWithValidType(currentTimeDate) }
            val availableEvents = allEventsWithValidType.filter {
                it.type == EventType.CATCHUP || it.type == EventType.CURRENT
            }
            RelatedContent.State(availableEvents, id)
        }.toObservable()
    }

    private fun observeRelatedEpisodes(id: String?, seriesId: String?): Observable<RelatedContent.State>? {
        seriesId ?: return null
        // An uncached series returns null here, which loadStateByContent turns into an empty
        // State.
        return LastLoadedSeriesDetailsCache.get(seriesId)?.let { series ->
            series.flatMapObservable { seriesValue ->
                val allEpisodes = seriesValue?.seasons?.flatMap { it.episodes } ?: emptyList()
                // Null when the current id is not among the episodes, which leads to an empty
                // State below.
                val currentEpisodeIndex = allEpisodes.withIndex().firstOrNull { it.value.id == id }?.index
                val allIds = allEpisodes.map { it.id }
                WatchProgressCache
                        .observeProgresses(allIds)
                        .map { progressMap ->
                            if (currentEpisodeIndex != null) {
                                // Episodes without recorded progress count as 0 percent watched.
                                val episodesWithProgress = allEpisodes.map { it.copy(watchedPercents = progressMap[it.id] ?: 0) }
                                // With three episodes and the current one at index 2, index 3 is
                                // out of range, so there is no next episode.
                                val nextEpisode = allEpisodes.getOrNull(currentEpisodeIndex + 1)
                                RelatedContent.State(
                                        items = episodesWithProgress,
                                        currentItemId = id,
                                        nextEpisode = nextEpisode?.episode
                                )
                            } else {
                                RelatedContent.State()
                            }
                        }
            }
        }
    }

    private fun observeRelatedChannels(id: String?): Observable<RelatedContent.State> =
            ChannelsFavoritesManager.observeFavoriteIds()
                    .map {
                        // A fresh list interactor is built on every favorites emission so the
                        // favorite channels come first.
                        ObserveItemsListStateInteractor(
                                interactor = GetOnAirChannelsInteractor(),
                                params = ChannelsParams(startWithIds = it)
                        )
                    }
                    .doOnNext { currentChannelsInteractor = it }
                    .switchMap { interactor -> interactor.interact(NoParams()).map { it.items } }
                    .switchMap { itemsUpdater.updateItems(it) }
                    .map { RelatedContent.State(it, id) }

    fun onContentChanged(content: PlayableContent?) {
        currentContent.onNext(content)
    }

    fun onScrollNearToEnd() {
        // Does nothing until a channel state has been requested.
        currentChannelsInteractor?.handleScrollNearToEnd()
    }
}
