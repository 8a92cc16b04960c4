/*
 * Builds a page's content as an Rx stream of loading and content states from the page's configured
 * blocks. Each block becomes an observable of zero or more items. Collections, banners, matches,
 * tournament tables and the events calendar load once through a Single and are cached per block in
 * segmentsCache. Favorites, continue-watching and the vote offer stay live and are never cached.
 * combineLatest joins all blocks, in block order, into one flat list, which is then passed through
 * itemsUpdater. The caches last as long as the interactor, so a later interact call reuses
 * segments that have already loaded.
 */
package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionEventsCalendarInteractor
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteItemsInteractor
import com.talnemex.v3.interactors.list.GetAllItemsFilteredInteractor
import com.talnemex.v3.interactors.matches.GetMatchesInteractor
import com.talnemex.v3.interactors.promo.GetBannersForPageInteractor
import com.talnemex.v3.interactors.watched.ObserveWatchedMoviesAndEpisodesInteractor
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionBanner
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.CompetitionItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.TournamentTablesSegmentItem
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.MatchesParams
import com.talnemex.v3.items.params.PaginationParams
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.Single
import rx.functions.FuncN
import rx.schedulers.Schedulers

/**
 * When observeVoteOffer is null, the vote-offer block always resolves to no items.
 */
class ObserveBlocksPageStateInteractor(
    private val observeVoteOffer: ObservableInteractor<VoteOfferItem, NoParams>? = null
) : ObservableInteractor<MayOfflineOrLoading<List<Any>>, PageItem> {
    /**
     * The wrapper lets a null segment be cached and still be told apart from a missing entry,
     * because a map lookup returns null for both.
     */
    private data class CachedSegment(val segment: Any?)

    private val getCollectionItems = GetCollectionItemsInteractor()
    private val observeContinueWatching = ObserveWatchedMoviesAndEpisodesInteractor(
        PaginationParams()
    )
    private val observeFavoriteChannels =
        ObserveFavoriteItemsInteractor(ChannelsFavoritesManager, GetChannelsByIdsInteractor())
    private val observeFavoriteMovies =
        ObserveFavoriteItemsInteractor(MoviesFavoritesManager, GetMoviesByIdsInteractor())
    private val getCompetitionById = GetCompetitionByIdInteractor()
    private val getBanners = GetBannersForPageInteractor()
    private val getCompetitionEventsCalendar =
        GetCompetitionEventsCalendarInteractor(
            GetCompetitionEventsCalendarInteractor.DaysLimit(
                forward = calendarDaysLimitForward,
                backward = calendarDaysLimitBackward
            )
        )
    /**
     * The lower bound is computed once, when the interactor is created, so it does not advance
     * while this instance lives. Only matches whose startAt is at or after the bound are kept. For
     * example, with a raw offset of +3 hours (10,800,000 ms), local midnight minus 3 hours gives
     * 21:00 local time on the previous day. TimeZone.rawOffset ignores daylight saving.
     */
    private val loadAvailableMatches = GetAllItemsFilteredInteractor<MatchInfoItem, MatchesParams, Date>(
        GetMatchesInteractor(),
        // Start of the current day, shifted back by the zone's raw offset
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.MILLISECOND, -this.timeZone.rawOffset)
        }.time,
        { match, from -> !match.startAt.before(from) }
    )

    /**
     * Holds one RxSingleCache per competition id, shared by every tournament-tables block that
     * names the same competition.
     */
    private val competitionsCaches = ConcurrentHashMap<String, RxSingleCache<CompetitionItem>>()

    private val itemsUpdater = ItemsUpdater(true)

    /**
     * A single shared Loading instance, emitted ahead of the first content when nothing is cached
     * yet.
     */
    private val loading = MayOfflineOrLoading.Loading<List<Any>>()
    /**
     * Written only after a one-shot block loads successfully, and never cleared. Whether it is
     * empty tells interact if anything has loaded before.
     */
    private val segmentsCache = HashMap<PageBlockType, CachedSegment>()

    override fun interact(params: PageItem): Observable<MayOfflineOrLoading<List<Any>>> {
        // The emptiness check runs when interact is called, not on subscription. Each new combined
        // list replaces the previous itemsUpdater stream through switchMap, while a Loading state
        // passes through unchanged.
        return loadSegments(params)
            .run { takeIf { segmentsCache.isEmpty() }?.startWith(loading) ?: this }
            .switchMap {
                when (it) {
                    is MayOfflineOrLoading.Content -> startUpdatingSegments(it.content)
                        .map<MayOfflineOrLoading<List<Any>>> { MayOfflineOrLoading.Content(it) }
                    else -> Observable.just(it)
                }
            }
    }

    private fun startUpdatingSegments(items: List<Any>): Observable<List<Any>> =
        itemsUpdater.updateItems(items)

    /**
     * Subscribing on the io scheduler starts block loading off the caller's thread.
     */
    private fun loadSegments(params: PageItem): Observable<MayOfflineOrLoading<List<Any>>> =
        Observable.just(params.blocks)
            .subscribeOn(Schedulers.io())
            .flatMap { loadBlocksSegments(it) }
            .map<MayOfflineOrLoading<List<Any>>> { MayOfflineOrLoading.Content(it) }

    /**
     * combineLatest emits nothing until every block has emitted at least once. After that, it
     * re-emits the whole flattened list whenever a live block emits. For example, blocks [Banners,
     * FavoriteChannels] give [BannersList, ShortSegmentItem], and a later favorites change emits a
     * new list with the same banners. An error from any block ends the combined stream. A page
     * with no blocks gets one empty list.
     */
    private fun loadBlocksSegments(blocks: List<PageBlockItem>): Observable<List<Any>> =
        blocks
            .map { loadBlock(it.type) }
            .takeIf { it.isNotEmpty() }
            ?.let { list ->
                Observable.combineLatest(list, FuncN { segments -> segments.flatMap { it as List<Any> } })
            } ?: Observable.just(listOf<Any>())

    /**
     * Null segments become empty lists, so an empty block disappears from the page but still
     * emits, which combineLatest needs.
     */
    private fun loadBlock(block: PageBlockType): Observable<out List<Any>> =
        when (block) {
            is PageBlockType.CollectionBlock -> loadCollection(block).toObservable()
            is PageBlockType.CompetitionEventsCalendar -> loadCompetitionEventsCalendar(block).toObservable()
                .map { listOfNotNull(it) }
            is PageBlockType.MatchesList -> loadMatchesList(block).toObservable()
                .map { listOfNotNull(it) }
            is PageBlockType.TournamentTables -> loadTournamentTables(block).toObservable()
                .map { listOfNotNull(it) }
            is PageBlockType.Banners -> loadBanners(block).toObservable()
                .map { listOfNotNull(it) }
            PageBlockType.ContinueWatching -> loadContinueWatching().map { listOfNotNull(it) }
            PageBlockType.FavoriteChannels -> loadFavoriteChannels().map { listOfNotNull(it) }
            PageBlockType.FavoriteMovies -> loadFavoriteMovies().map { listOfNotNull(it) }
            PageBlockType.VoteOffer -> loadVoteOffer().map { listOfNotNull(it) }
        }

    private fun loadVoteOffer(): Observable<out VoteOfferItem?> =
        observeVoteOffer?.interact(NoParams()) ?: Observable.just(null)

    private fun loadBanners(block: PageBlockType.Banners): Single<BannersList?> =
        getCachedSegmentOrLoad(block) { getBanners.interact(it.pageId).map { if (it.isNotEmpty()) BannersList(it) else null } }

    /**
     * Each of the three live segments maps an empty source list to null, hiding the segment until
     * it has items.
     */
    private fun loadFavoriteMovies(): Observable<ShortSegmentItem?> =
        observeFavoriteMovies.interact(NoParams())
            .map { movies ->
                movies.takeIf { it.isNotEmpty() }?.let {
                    ShortSegmentItem(ShortSegmentItem.Type.FAVORITE_MOVIES, it, minSizeToExpandCollection)
                }
            }

    private fun loadFavoriteChannels(): Observable<ShortSegmentItem?> =
        observeFavoriteChannels.interact(NoParams()).map { channels ->
            channels.takeIf { it.isNotEmpty() }?.let {
                ShortSegmentItem(ShortSegmentItem.Type.FAVORITE_CHANNELS, it, minSizeToExpandCollection)
            }
        }

    private fun loadContinueWatching(): Observable<ShortSegmentItem?> =
        observeContinueWatching.interact(NoParams()).map { watched ->
            watched.takeIf { it.isNotEmpty() }?.let {
                ShortSegmentItem(ShortSegmentItem.Type.CONTINUE_WATCHING, it, minSizeToExpandCollection)
            }
        }

    private fun loadTournamentTables(block: PageBlockType.TournamentTables): Single<TournamentTablesSegmentItem?> =
        getCachedSegmentOrLoad(block) { block -> getCompetition(block.competitionId).map { TournamentTablesSegmentItem.fromCompetition(it, block.stageId) } }

    private fun loadMatchesList(block: PageBlockType.MatchesList): Single<MatchesSegmentItem?> =
        getCachedSegmentOrLoad(block) {
            loadAvailableMatches.interact(
                MatchesParams(competitionId = block.competitionId)
            ).map { MatchesSegmentItem(block.competitionId, it, true) }
        }

    private fun loadCompetitionEventsCalendar(
        block: PageBlockType.CompetitionEventsCalendar
    ): Single<CompetitionEventsCalendarItem> =
        getCachedSegmentOrLoad(block) { block -> getCompetitionEventsCalendar.interact(block.competitionId) }

    /**
     * orEmpty covers a cached segment that is null, or that fails the type check inside
     * getCachedSegmentOrLoad.
     */
    private fun loadCollection(block: PageBlockType.CollectionBlock): Single<List<Any>> =
        getCachedSegmentOrLoad(block) { loadCollectionInternal(block) }.map { it.orEmpty() }

    private fun loadCollectionInternal(block: PageBlockType.CollectionBlock): Single<List<Any>> =
        if (block.collectionItem.itemsLoadingParams.type == CollectionItemsParams.Type.NEWS) loadNewsCollectionInternal(block)
        else loadContentCollectionInternal(block)

    /**
     * With firstItemAsBanner, a chunk of 5 items gives a banner built from item 0 plus items 1 to
     * 4. A 1-item chunk, or a first item that CollectionBanner.fromAnything cannot convert, gives
     * a plain collection of all the items. The expand flag is always computed from the full chunk
     * against minSizeToExpandCollection. An empty chunk produces an empty list.
     */
    private fun loadContentCollectionInternal(block: PageBlockType.CollectionBlock): Single<List<Any>> =
        getCollectionItems
            .interact(block.collectionItem.itemsLoadingParams)
            .map { chunk ->
                chunk.takeIf { chunk.items.isNotEmpty() }?.let { itemsChunk ->
                    itemsChunk.items
                        .firstOrNull()
                        ?.takeIf { block.firstItemAsBanner && itemsChunk.items.size > 1 }
                        ?.let { CollectionBanner.fromAnything(it) }
                        ?.let {
                            CollectionWithItemsAndBanner(
                                block.collectionItem,
                                itemsChunk.items.subList(1, itemsChunk.items.size),
                                itemsChunk.hasNextChunkOrMoreItemsThan(minSizeToExpandCollection),
                                it
                            )
                        }
                        ?: CollectionWithItems(
                            block.collectionItem,
                            itemsChunk.items,
                            itemsChunk.hasNextChunkOrMoreItemsThan(minSizeToExpandCollection)
                        )
                }
            }
            .map { listOfNotNull(it) }

    /**
     * Loads at most 2 items. When any arrive, the result is the header followed by those items.
     * The header's flag comes from hasNextChunkOrMoreItemsThan(2). No items gives an empty list.
     */
    private fun loadNewsCollectionInternal(block: PageBlockType.CollectionBlock): Single<List<Any>> =
        getCollectionItems
            .interact(block.collectionItem.itemsLoadingParams.copy(limit = 2))
            .map { chunk ->
                (chunk.items.takeIf { it.isNotEmpty() }?.let {
                    listOf<Any>(
                        NewsHeader(block.collectionItem, chunk.hasNextChunkOrMoreItemsThan(2))
                    ) + it
                }) ?: listOf()
            }

    /**
     * getOrPut creates the per-id cache on first use, and every later call for the same id gets
     * that cached instance. The cache is built with invalidateOnError = true.
     */
    internal fun getCompetition(id: String): Single<CompetitionItem> =
        competitionsCaches.getOrPut(id) {
            RxSingleCache(invalidateOnError = true) {
                getCompetitionById.interact(id)
            }
        }.get()

    // A cached segment is returned as is (null when it is of another type); a loaded one is cached on success
    private inline fun <TBlock : PageBlockType, reified TSegment> getCachedSegmentOrLoad(
        block: TBlock,
        load: (TBlock) -> Single<TSegment>
    ): Single<TSegment> = segmentsCache[block]?.let { Single.just<TSegment>(it.segment as? TSegment) }
        ?: load(block).doOnSuccess { segmentsCache[block] = CachedSegment(it) }

    /**
     * minSizeToExpandCollection is the size threshold passed to ShortSegmentItem and to
     * hasNextChunkOrMoreItemsThan for content collections. The calendar limits are 2 days forward
     * and 1 day backward.
     */
    companion object {
        private const val minSizeToExpandCollection = 10
        private const val calendarDaysLimitForward = 2
        private const val calendarDaysLimitBackward = 1
    }
}
