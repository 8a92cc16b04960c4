/*
 * Turns a content identity into a stream of player-screen states, choosing a loading path by
 * content type. Movie and match details come from a load-or-cache interactor and map one to one.
 * Channel and event details, once loaded, are emitted at once and then emitted again, enriched
 * with channel events grouped by day or with cached program events. Series content gets a selected
 * episode: the next one from an interactor, or else the first episode of the first season. Episode
 * content reuses the cached series when it holds that episode; otherwise it fetches the series by
 * episode through the API and stores it in that cache.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedChannelDetailsCache
import com.talnemex.cache.LastLoadedChannelProgramEventsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.interactors.series.GetNextEpisodeIdBySeriesIdInteractor
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchDetailsItem
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.SeriesDetailsItem

import java.util.Date

import rx.Observable

class LoadPlayerScreenContentInteractor : ObservableInteractor<PlayerScreen.Content<*>, ContentIdentity> {

    private val api = Api()
    private val loadMovieDetails = LoadOrGetFromCacheInteractor<MovieDetailsItem, String>(LastLoadedMovieDetailsCache)
    private val loadChannelDetails = LoadOrGetFromCacheInteractor<ChannelDetailsItem, String>(LastLoadedChannelDetailsCache)
    private val loadEventDetails = LoadOrGetFromCacheInteractor<EventDetailsItem, String>(LastLoadedEventDetailsCache)
    private val loadMatchDetails = LoadOrGetFromCacheInteractor<MatchDetailsItem, String>(LastLoadedMatchDetailsCache)
    /**
     * The synchronized clock supplies the current time that event details use to decide their type
     * when they load.
     */
    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    private val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()
    private val observeChannelEventsByDay = ObserveChannelEventsByDaysInteractor()

    /**
     * Trailer and highlight identities make error() throw IllegalStateException while this call
     * runs, so the caller gets an exception instead of an Observable.
     */
    override fun interact(params: ContentIdentity): Observable<PlayerScreen.Content<*>> = when (params.type) {
        ContentIdentity.Type.MOVIE -> loadMovieContent(params)
        ContentIdentity.Type.SERIES -> loadSeriesContent(params)
        ContentIdentity.Type.EPISODE -> loadSeriesContentByEpisode(params)
        ContentIdentity.Type.EVENT -> loadEventContent(params)
        ContentIdentity.Type.CHANNEL -> loadChannelContent(params)
        ContentIdentity.Type.MATCH -> loadMatchContent(params)
        ContentIdentity.Type.TRAILER,
        ContentIdentity.Type.HIGHLIGHT -> error("Not supported here")
    }

    /**
     * Each Loading result becomes Loading(content), carrying the requested identity; a Loaded
     * result wraps its match details.
     */
    private fun loadMatchContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = loadMatchDetails
            .interact(content.id)
            .map {
                when (it) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> PlayerScreen.Content.Match(it.data)
                }
            }

    /**
     * Handles movies the same way as matches, with Loaded data wrapped as Movie content.
     */
    private fun loadMovieContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = loadMovieDetails
            .interact(content.id)
            .map {
                when (it) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> PlayerScreen.Content.Movie(it.data)
                }
            }

    /**
     * switchMap drops the events subscription of an earlier result when the details interactor
     * emits again. This stops stale events from being merged into a newer channel.
     */
    private fun loadChannelContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = loadChannelDetails
            .interact(content.id)
            .switchMap { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> result.data
                            .let { channel ->
                                observeChannelEventsByDay.interact(channel.id)
                                        .map { channel.copy(eventsByDay = it) }
                                        .toObservable()
                                        .startWith(channel)
                                        .map { PlayerScreen.Content.Channel(it) }
                            }
                    is LoadOrGetFromCacheInteractor.Result.Loading ->
                        Observable.just<PlayerScreen.Content<ChannelDetailsItem>>(PlayerScreen.Content.Loading(content))
                }
            }

    /**
     * Also uses switchMap, so a newer details result replaces the program-events lookup of the
     * previous one.
     */
    private fun loadEventContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = loadEventDetails
            .interact(content.id)
            .switchMap { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> result.data
                            .copyWithValidType(ntp.currentTimeMillis.let(::Date))
                            .let { event ->
                                LastLoadedChannelProgramEventsCache
                                        .get(LastLoadedChannelProgramEventsCache.Id(
                                                channelId = event.info.channelId,
                                                programId = event.info.programId
                                        ))
                                        .toObservable()
                                        .map { events ->
                                            event.copy(
                                                    availableCatchups = events.filter { it.type == EventType.CATCHUP },
                                                    futureEvents = events.filter { it.isFuture }
                                            )
                                        }
                                        .startWith(event)
                                        .map { PlayerScreen.Content.Event(it) }
                            }
                    is LoadOrGetFromCacheInteractor.Result.Loading ->
                        Observable.just<PlayerScreen.Content<EventDetailsItem>>(PlayerScreen.Content.Loading(content))
                }
            }

    /**
     * Loading is always emitted first, before the cached series is looked up.
     */
    private fun loadSeriesContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = LastLoadedSeriesDetailsCache
            .get(content.id)
            .flatMap { series ->
                getNextEpisodeId.interact(series.id)
                        .map { nextEpisodeId ->
                            series.copyWithSelectedEpisode(
                                    nextEpisodeId
                                            ?: series.seasons.firstOrNull()?.episodes?.firstOrNull()?.id
                            )
                        }
            }
            .toObservable()
            .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Series(it) }
            .startWith(PlayerScreen.Content.Loading(content))

    /**
     * getCached() may return null. In that case, or when the cached series lacks the episode, the
     * API path runs instead.
     */
    private fun loadSeriesContentByEpisode(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = LastLoadedSeriesDetailsCache.getCached()?.flatMapObservable { series ->
        if (series.hasEpisode(content.id)) {
            // The cache-hit path emits only the series. No Loading state comes before it.
            Observable.just(PlayerScreen.Content.Series(series.copyWithSelectedEpisode(content.id)))
        } else {
            loadSeriesDetailsByEpisodeInternal(content)
        }
    } ?: loadSeriesDetailsByEpisodeInternal(content)

    /**
     * Loading is emitted first. The fetched series is cached before mapping, so later episode
     * requests in the same series can take the cached path in loadSeriesContentByEpisode.
     */
    private fun loadSeriesDetailsByEpisodeInternal(content: ContentIdentity): Observable<PlayerScreen.Content<*>> = api
            .getSeriesDetailsByEpisode(content.id)
            .map { SeriesDetailsItem.fromDto(it) }
            .doOnSuccess { LastLoadedSeriesDetailsCache.put(it) }
            .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Series(it.copyWithSelectedEpisode(content.id)) }
            .toObservable()
            .startWith(PlayerScreen.Content.Loading(content))
}
