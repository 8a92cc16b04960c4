/*
 * Maps server chunks of collection contents into display items, keeping each chunk's paging data
 * through mapItems. The event and match mappers receive blackouts keyed by channel id and read the
 * network time once per chunk, so every item of a chunk is judged against the same moment.
 * MatchesByIdsMapper fills a concurrent cache of match titles and start times that MatchesZipper
 * reads to describe highlights.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Ntp
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchOrHighlightDto
import com.talnemex.v3.dto.NewsDto
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.CollectionItemsParams
import rx.functions.Func1
import rx.functions.Func2
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * Item type is widened to Any, so chunks of different kinds can go into one list.
 */
internal object ChannelLogoMapper : Func1<ItemsChunk<CollectionItemsParams, ShortChannelDto>, ItemsChunk<CollectionItemsParams, Any>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, ShortChannelDto>) =
        chunk.mapItems<Any> { ShortChannelItem.fromDto(it) }
}

/**
 * Takes the same ShortVodDto chunks as MoviePreviewMapper but yields poster items.
 */
internal object MoviePosterMapper : Func1<ItemsChunk<CollectionItemsParams, ShortVodDto>, ItemsChunk<CollectionItemsParams, Any>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, ShortVodDto>) =
        chunk.mapItems<Any> { ShortMoviePosterItem.fromDto(it) }
}

/**
 * Same input as MoviePosterMapper; yields preview items instead.
 */
internal object MoviePreviewMapper : Func1<ItemsChunk<CollectionItemsParams, ShortVodDto>, ItemsChunk<CollectionItemsParams, Any>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, ShortVodDto>) =
        chunk.mapItems<Any> { ShortMoviePreviewItem.fromDto(it) }
}

/**
 * Series posters, built from the same ShortVodDto input as the movie mappers.
 */
internal object SeriesPosterMapper : Func1<ItemsChunk<CollectionItemsParams, ShortVodDto>, ItemsChunk<CollectionItemsParams, Any>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, ShortVodDto>) =
        chunk.mapItems<Any> { ShortSeriesPosterItem.fromDto(it) }
}

/**
 * Each NewsDto becomes a NewsItem.
 */
internal object NewsMapper : Func1<ItemsChunk<CollectionItemsParams, NewsDto>, ItemsChunk<CollectionItemsParams, Any>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, NewsDto>) =
        chunk.mapItems<Any> { NewsItem.fromDto(it) }
}

/**
 * Collections of unknown type are dropped by the caller's mapNotNull.
 */
internal object CollectionToShortItemMapper : (CollectionDto) -> ShortCollectionItem? {
    /**
     * Passes on the null that ShortCollectionItem.fromDto gives for a collection it can't map;
     * GetCollectionByIdInteractor turns that null into an IllegalArgumentException.
     */
    override fun invoke(dto: CollectionDto): ShortCollectionItem? = ShortCollectionItem.fromDto(dto)
}

/**
 * Turns the events of a chunk into event infos, with catch-up cut by their channels' blackouts
 * and the type reckoned from the network time.
 */
internal class EventsWithBlackoutsMapper(
    private val ntp: Ntp,
    private val chunk: ItemsChunk<CollectionItemsParams, ShortEventDto>
) : Func1<Map<String, List<Interval>>, ItemsChunk<CollectionItemsParams, Any>> {
    override fun call(blackoutsByChannelId: Map<String, List<Interval>>): ItemsChunk<CollectionItemsParams, Any> {
        // Read once, outside the item lambda, so all events of the chunk share one time.
        val now = Date(ntp.currentTimeMillis)
        return chunk.mapItems<Any> {
            // A channel missing from the map is given an empty blackout list, not an error.
            ProgramEventInfoItem.fromShortDto(it, blackoutsByChannelId[it.channel.id].orEmpty(), now)
        }
    }
}

/**
 * Keeps the titles and start times of loaded matches, for the highlights taken from them.
 */
internal class MatchesByIdsMapper(
    private val cache: ConcurrentHashMap<String, GetCollectionItemsInteractor.MatchForHighlight>
) : Func1<List<MatchDto>, Unit> {
    /**
     * Runs for its side effect and returns Unit. A later match with the same id overwrites the
     * earlier entry, and a null title is stored as an empty string.
     */
    override fun call(matches: List<MatchDto>) {
        matches.forEach { match ->
            cache[match.id] = GetCollectionItemsInteractor.MatchForHighlight(
                title = match.title.orEmpty(),
                startAt = com.talnemex.utils.DateFormatHelper.parseDateString(match.startsAt)
            )
        }
    }
}

/**
 * Builds the items of a matches-and-highlights chunk once the blackouts of the matches' channels
 * and the matches of the highlights are known. A highlight is described by its match.
 */
internal class MatchesZipper(
    private val ntp: Ntp,
    private val highlightMatchesIds: Set<String>,
    private val chunk: ItemsChunk<CollectionItemsParams, MatchOrHighlightDto>,
    private val cache: ConcurrentHashMap<String, GetCollectionItemsInteractor.MatchForHighlight>
) : Func2<Map<String, List<Interval>>, Any, ItemsChunk<CollectionItemsParams, Any>> {
    /**
     * The second argument is not read; the result depends only on the blackouts, the chunk and
     * what the cache holds when this runs.
     */
    override fun call(blackoutsByChannelId: Map<String, List<Interval>>, loaded: Any): ItemsChunk<CollectionItemsParams, Any> {
        // Read once, so every match in the chunk is judged against the same network time.
        val now = Date(ntp.currentTimeMillis)
        return chunk.mapItems<Any> { item ->
            when (item) {
                is MatchOrHighlightDto.Match -> MatchInfoItem.fromDto(item.item, blackoutsByChannelId, now)
                is MatchOrHighlightDto.Highlight -> {
                    // A highlight is described only when its match id is in highlightMatchesIds
                    // and cached; a highlight of match "m1" that is cached but not in the set
                    // still gets a null title and a null start.
                    val match = item.item.matchId.takeIf { it in highlightMatchesIds }?.let { cache[it] }
                    MatchHighlightItem.fromDto(item.item, item.item.matchId, match?.title, match?.startAt)
                }
            }
        }
    }
}
