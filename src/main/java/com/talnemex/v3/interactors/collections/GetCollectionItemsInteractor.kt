/*
 * Loads one chunk of a collection's items, picking the API call and the mapper from the params'
 * type; every branch yields a Single of a chunk with untyped items. The events and
 * matches-and-highlights branches first fetch catch-up blackout intervals for the chunk's
 * channels, then build the chunk from them with ntp. Matches from every loaded chunk are kept in
 * matchesCache by id, so later highlights can be described by their match; only match ids missing
 * from the cache are requested.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.CatchupBlackoutsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchOrHighlightDto
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionItemsParams.Type.*
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import rx.Single

class GetCollectionItemsInteractor : GetChunkInteractor<CollectionItemsParams, Any> {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    // Titles and start dates of matches, used to describe their highlights
    private val matchesCache = ConcurrentHashMap<String, MatchForHighlight>()

    override fun interact(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, Any>> = when (params.type) {
        CHANNEL_LOGO -> Api().getCollectionChannels(params).map(ChannelLogoMapper)
        CHANNEL_PREVIEW -> Api().getCollectionChannels(params).map { chunk ->
            chunk.mapItems { OnAirChannelItem(ShortChannelItem.fromDto(it)) }
        }
        MOVIE_POSTER -> Api().getCollectionMovies(params).map(MoviePosterMapper)
        MOVIE_PREVIEW -> Api().getCollectionMovies(params).map(MoviePreviewMapper)
        SERIES_POSTER -> Api().getCollectionSeries(params).map(SeriesPosterMapper)
        EVENTS -> Api().getCollectionEvents(params).flatMap { chunk ->
            val channelIds = chunk.items.map { it.channel.id }.distinct()
            CatchupBlackoutsCache
                .getBlackoutIntervals(channelIds)
                .map(EventsWithBlackoutsMapper(ntp, chunk))
        }
        NEWS -> Api().getCollectionNews(params).map(NewsMapper)
        MATCHES_AND_HIGHLIGHTS -> Api().getCollectionMatchesAndHighlights(params).flatMap { chunk ->
            matchesCache.putAll(chunk.items
                .mapNotNull { (it as? MatchOrHighlightDto.Match)?.item }
                .associate {
                    it.id to matchToHighlightInfo(it)
                }
            )
            val channelsIds = chunk.items.mapNotNull {
                (it as? MatchOrHighlightDto.Match)?.item?.event?.channel?.id
            }
            val highlightMatchesIds = chunk.items.mapNotNull {
                (it as? MatchOrHighlightDto.Highlight)?.item?.matchId
            }.toSet()
            // Matches of this chunk were cached above, so a highlight whose match is in the same
            // chunk needs no request; e.g. highlight match ids {a, b} with a cached leave only
            // [b].
            val unloadedIds = highlightMatchesIds.filter { !matchesCache.containsKey(it) }
            val getBlackouts = CatchupBlackoutsCache.getBlackoutIntervals(channelsIds)
            val getMatches = if (unloadedIds.isEmpty()) {
                // A ready Single lets the zip below keep the same shape when nothing needs
                // fetching.
                Single.just(Unit)
            } else {
                Api().getAllMatchesByIds(unloadedIds).map(MatchesByIdsMapper(matchesCache))
            }
            // Zip waits for both the blackouts and any match lookup before MatchesZipper builds
            // the chunk with the shared cache.
            Single.zip(
                getBlackouts,
                getMatches,
                MatchesZipper(ntp, highlightMatchesIds, chunk, matchesCache)
            )
        }
    }

    internal data class MatchForHighlight(val title: String, val startAt: Date)

    /**
     * A missing title becomes an empty string.
     */
    private fun matchToHighlightInfo(dto: MatchDto) = MatchForHighlight(
        title = dto.title ?: "",
        startAt = DateFormatHelper.parseDateString(dto.startsAt)
    )
}
