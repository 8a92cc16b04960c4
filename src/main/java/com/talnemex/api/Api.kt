/*
 * Wraps the app's REST interface in RxJava calls that unwrap each response's data field, so
 * callers mostly receive plain DTOs or lists as a Single. All shared state sits in the companion:
 * `creator` builds the Retrofit client from the current server URL, and `rest` goes back to it on
 * every call, so `recreate()` redirects every later request. Paged endpoints turn a response into
 * an ItemsChunk that holds its items and the params for the next page, made by copying the params
 * with a new offset. By-id loaders page through a caller-supplied id list on the client side or
 * split it into DEFAULT_LIMIT-sized requests. Only some methods choose schedulers themselves; the
 * rest subscribe wherever the caller does.
 */
package com.talnemex.api

import android.graphics.Point
import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.app.TvApplication
import com.talnemex.data.AvatarData
import com.talnemex.data.CountryAvailability
import com.talnemex.data.PageData
import com.talnemex.data.StreamData
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.tv.player.PlayerUtils
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.ConnectionManager
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.DisplayUtils
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.dto.BannerDto
import com.talnemex.v3.dto.ChannelDetailsDto
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.dto.CompetitionDto
import com.talnemex.v3.dto.ConfigDto
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ItemWithNameDto
import com.talnemex.v3.dto.LeanbackRecommendationsChannelDto
import com.talnemex.v3.dto.LeanbackRecommendationsVodDto
import com.talnemex.v3.dto.MatchDetailsDto
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchOrHighlightDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.NewsDto
import com.talnemex.v3.dto.NoVpaidDevicesListDto
import com.talnemex.v3.dto.PageDto
import com.talnemex.v3.dto.ProgramDto
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.dto.PromoCodeData
import com.talnemex.v3.dto.PushConfigDto
import com.talnemex.v3.dto.QuestionDto
import com.talnemex.v3.dto.RegionInfoDto
import com.talnemex.v3.dto.SearchSuggestionDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.dto.ShortBlackoutDto
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.dto.TopMatchDto
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.params.ChannelsParams
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionsParams
import com.talnemex.v3.items.params.MatchesParams
import com.talnemex.v3.items.params.PaginatedByIdsParams
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.items.params.VodParams
import java.util.Calendar
import java.util.Date
import kotlin.math.min
import rx.Completable
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Holds no fields of its own, so any number of instances share the same client through the
 * companion's `rest`.
 */
class Api {

    fun getRegionInfo(): Single<RegionInfoDto> =
        rest.regionInfo().toSingle().map { it.data }

    fun getPromoCodeInfo(id: String): Single<PromoCodeData> {
        // The predicate flags a response with null data before `map` unwraps it; unlike most
        // methods here, the network work is placed on io and delivery on the main thread.
        return rest.promoCodeInfo(id)
            .errorWhen { it.data == null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.data }
            .toSingle()
    }

    /**
     * Returns the raw list response wrapper instead of unwrapped DTOs, and pins its own
     * io/main-thread schedulers.
     */
    @Deprecated("use getPages() instead")
    fun getPagesDeprecated(): Single<ListItemsResponse<PageData>> {
        return rest.pages()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
    }

    fun getPages(): Single<List<PageDto>> =
        rest.pagesV2().map { it.data }.toSingle()

    fun getAvatars(): Observable<ListItemsResponse<AvatarData>> {
        // The query asks the server to expand each avatar with its image; `fill(defQuery)` then
        // adds the shared default parameters before the request is built.
        val query = ApiQuery()
        query.expand("avatar").with("image")
        return rest.avatars(query.fill(defQuery)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getConfig(): Single<ConfigDto> {
        // `data!!` throws when the config body is missing, and the Single delivers that as an
        // error instead of emitting null.
        return rest.config().map { it.data!! }
            .toSingle().subscribeOn(Schedulers.io())
    }

    fun getNoVpaidDevicesList(): Single<NoVpaidDevicesListDto> {
        return rest.noVpaidDevicesList()
            .map { it.data }
            .toSingle()
    }

    fun getFilterOptions(filterType: String, contentType: String): Single<List<ItemWithNameDto>> {
        return rest.filterOptions(filterType, contentType)
            .map { it.data }.toSingle()
    }

    /**
     * Only the `allowed` flag of the access response is kept; the content's type is sent as its
     * API type string with its id.
     */
    fun checkIsAccessAllowed(content: PlayableContent): Single<Boolean> =
        rest.access(content.type.apiType, content.id)
            .map { it.data.allowed }
            .toSingle()

    /**
     * Builds every stream request parameter from config, device state and the cast flag, then
     * returns the server's stream data.
     */
    fun getStream(type: String, id: String, drms: List<String>, isChromecast: Boolean = false): Single<StreamData> {
        val config = ConfigManager.getInstance().config
        // DRM is picked from the caller's list by the config's rules, with a separate rule set for
        // casting.
        val drm = if (isChromecast) config.getCastAllowedDrm(drms) else config.getAllowedDrm(drms)
        // Casting always asks for DASH; otherwise the protocol follows from the chosen DRM.
        val protocol = if (isChromecast) "dash" else PlayerUtils.getProtocol(drm)

        // The content authority system id is only sent with the "verimatrix" DRM; any other DRM
        // sends null.
        val contentAuthoritySystemId = if (drm == "verimatrix") {
            TvApplication.getInstance().contentAuthoritySystemId
        } else {
            null
        }

        // A cast target is always treated as 1920x1080; otherwise the size comes from the last
        // started activity's display.
        val size = if (isChromecast) Point(1920, 1080) else DisplayUtils.getDisplaySizeForPlayer(LastStartedActivityLink.getActivity())

        // Height (size.y) is passed before width (size.x), and codecs are fixed to h264/mp4a; a
        // cast request always reports wifi, otherwise the current connection decides between wifi
        // and mobile.
        return rest.stream(
            type,
            id,
            drm,
            protocol,
            size.y,
            size.x,
            "h264",
            "mp4a",
            contentAuthoritySystemId,
            if (isChromecast) "wifi" else if (ConnectionManager.getInstance().isWifi()) "wifi" else "mobile"
        ).map { it.data }.toSingle()
    }

    /**
     * Returns the raw response with no schedulers set; the predicate flags a response whose data
     * is null.
     */
    fun checkForAvailability(): Observable<OneItemResponse<CountryAvailability>> {
        return rest.countryAvailability(defQuery)
            .errorWhen { it.data == null }
    }

    fun getChannelDetails(id: String): Single<ChannelDetailsDto> =
        rest.channelDetails(id).toSingle().map { it.data }

    fun getMovieDetails(id: String): Single<MovieDetailsDto> =
        rest.movieDetails(id).toSingle().map { it.data }

    fun getSeriesDetails(id: String): Single<SeriesDetailsDto> =
        rest.seriesDetails(id)
            .map { it.data }
            .toSingle()

    /**
     * Fetches the episode with its series details and keeps only the series part.
     */
    fun getSeriesDetailsByEpisode(episodeId: String): Single<SeriesDetailsDto> = rest
        .episodeWithSeriesDetails(episodeId)
        .map { it.data.series }
        .toSingle()

    fun getCollectionById(id: String): Single<CollectionDto> {
        return rest
            .shortCollectionById(id)
            .map { it.data }
            .toSingle()
    }

    /**
     * The collections of one page are fetched by page id; the copy lambda lets mapResponseToChunk
     * build the next page's params from a new offset.
     */
    fun getPageCollections(params: CollectionsParams): Single<ItemsChunk<CollectionsParams, CollectionDto>> {
        return rest
            .shortCollections(params.pageId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    fun getSeriesGlobalSearchResult(params: PaginatedSearchParams): Single<List<LeanbackRecommendationsVodDto>> =
        rest.globalSearchSeries(params.offset, params.limit, params.query)
            .map { it.data }
            .toSingle()


    fun getMoviesGlobalSearchResult(params: PaginatedSearchParams): Single<List<LeanbackRecommendationsVodDto>> =
        rest.globalSearchMovies(params.offset, params.limit, params.query)
            .map { it.data }
            .toSingle()


    fun getChannelsGlobalSearchResult(params: PaginatedSearchParams): Single<List<LeanbackRecommendationsChannelDto>> =
        rest.globalSearchChannels(params.offset, params.limit, params.query)
            .map { it.data }
            .toSingle()


    fun getChannelsRecommendations(params: PaginationParams): Single<List<LeanbackRecommendationsChannelDto>> =
        rest.channelsRecommendations(params.offset, params.limit)
            .map { it.data }
            .toSingle()

    /**
     * The paged search methods differ from the global-search ones above by returning an ItemsChunk
     * with next-page params instead of a plain list.
     */
    fun getSeriesSearchResult(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortVodDto>> =
        rest.shortSeriesSearch(params.offset, params.limit, params.query)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()

    fun getMoviesSearchResult(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortVodDto>> =
        rest.shortMoviesSearch(params.offset, params.limit, params.query)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()

    fun getChannelsSearchResult(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortChannelDto>> =
        rest.shortChannelsSearch(params.offset, params.limit, params.query)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()

    /**
     * Searches events that overlap a 15-minute slot near the current time.
     */
    fun getEventsSearchResult(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortEventDto>> {
        val minutes = Calendar.getInstance().get(Calendar.MINUTE)

        // Picks the quarter-hour slot start, stepping back one quarter on an exact boundary:
        // minute 37 gives 36/15*15 = 30, minute 16 gives 15, minute 15 gives 0, minute 45 gives
        // 30, and minute 0 stays 0.
        val minute = if (minutes == 0) { 0 } else { (minutes - 1) / 15 * 15 }

        val now = Calendar.getInstance()
        // Only the minute changes; hour, seconds and milliseconds keep their current values.
        now.set(Calendar.MINUTE, minute)
        val since = now.timeInMillis

        // `till` is exactly 15 minutes after `since`, e.g. a slot starting at 10:30 ends at 10:45.
        now.add(Calendar.MINUTE, 15)
        val till = now.timeInMillis

        // Events starting before the end of the slot and ending after its start
        return rest
            .shortEventsSearch(
                params.offset,
                params.limit,
                DateFormatHelper.formatDateString(till),
                DateFormatHelper.formatDateString(since),
                params.query
            )
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    /**
     * Each filter id list is sent comma-joined; an empty list becomes null instead of an empty
     * string.
     */
    fun getShortSeries(params: VodParams): Single<ItemsChunk<VodParams, ShortVodDto>> {
        return rest.shortSeries(
            offset = params.offset,
            limit = params.limit,
            genres = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            languages = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            countries = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
        ).map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }.toSingle()
    }

    fun getShortMovies(params: VodParams): Single<ItemsChunk<VodParams, ShortVodDto>> {
        return rest.shortMovies(
            offset = params.offset,
            limit = params.limit,
            genres = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            languages = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            countries = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
        ).map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }.toSingle()
    }

    /**
     * `startWithIds` is used two ways: in first-ids mode the request is limited to those ids,
     * otherwise the same ids are excluded, so the listing shows them first and then everything
     * else without repeats.
     */
    fun getShortChannels(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> {
        return rest.shortChannels(
            offset = params.offset,
            limit = params.limit,
            genres = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            languages = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            countries = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            ids = params.startWithIds.takeIf { it.isNotEmpty() && params.firstIdsMode }?.joinToString(","),
            exceptIds = params.startWithIds.takeIf { it.isNotEmpty() && !params.firstIdsMode }?.joinToString(",")
        ).map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            // After the last page of the first ids, the regular listing follows them.
            .map { chunk -> chunk.nextChunkParams?.let { chunk } ?: chunk.copy(nextChunkParams = params.copyWithNextIdsMode()) }
            .map { chunk ->
                if (params.startWithIds.isEmpty() || !params.firstIdsMode) {
                    // Outside first-ids mode the server's order is kept.
                    chunk
                } else {
                    // In first-ids mode the items are reordered to follow `startWithIds`; e.g.
                    // startWithIds [c, a] with items [a, b, c] gives [c, a, b].
                    ItemsChunk(
                        chunk.items.sortedBy {
                            // An id missing from `startWithIds` gets Integer.MAX_VALUE and sinks
                            // to the end; sortedBy is stable, so several such items keep their
                            // server order.
                            params.startWithIds.indexOf(it.id).let { index ->
                                if (index == -1) Integer.MAX_VALUE else index
                            }
                        },
                        chunk.nextChunkParams
                    )
                }
            }
            .toSingle()
    }

    /**
     * Same movie endpoint as the catalogue, filtered only by the product through `purchasable`;
     * the genre, language and country filters are not sent.
     */
    fun getProductMovies(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortVodDto>> {
        return rest.shortMovies(
            offset = params.offset,
            limit = params.limit,
            purchasable = params.productId
        ).map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }.toSingle()
    }

    /**
     * Series counterpart of getProductMovies, filtered by the product id.
     */
    fun getProductSeries(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortVodDto>> {
        return rest.shortSeries(
            offset = params.offset,
            limit = params.limit,
            purchasable = params.productId
        ).map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }.toSingle()
    }

    /**
     * Channel counterpart of getProductMovies, filtered by the product id.
     */
    fun getProductChannels(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortChannelDto>> {
        return rest.shortChannels(
            offset = params.offset,
            limit = params.limit,
            purchasable = params.productId
        ).map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }.toSingle()
    }

    /**
     * The collection item methods all page by collection id, offset and limit, and differ only in
     * endpoint and item type.
     */
    fun getCollectionMovies(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortVodDto>> {
        return rest.shortCollectionMovies(params.collectionId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    fun getCollectionSeries(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortVodDto>> {
        return rest.shortCollectionSeries(params.collectionId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    fun getCollectionEvents(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortEventDto>> {
        return rest.shortCollectionEvents(params.collectionId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    fun getCollectionNews(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, NewsDto>> {
        return rest.shortCollectionNews(params.collectionId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    fun getCollectionMatchesAndHighlights(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, MatchOrHighlightDto>> {
        return rest.shortCollectionMatchesAndHighlights(params.collectionId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    fun getCollectionChannels(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortChannelDto>> {
        return rest.shortCollectionChannels(params.collectionId, params.offset, params.limit)
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }
            .toSingle()
    }

    /**
     * Paging is done here over the caller's id list: the server always gets offset 0 and just the
     * ids of this page.
     */
    fun getShortChannelsByIds(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortChannelDto>> {
        // Clamped to the list size so the last page is shorter; e.g. 120 ids, offset 100, limit 50
        // give nextOffset 120 and a 20-id page.
        val nextOffset = min(params.offset + params.limit, params.ids.size)
        val ids = params.ids.subList(params.offset, nextOffset)
        return when {
            // Once the offset reaches the end of the list, an empty chunk is returned without
            // calling the server.
            ids.isEmpty() -> Single.just(ItemsChunk<PaginatedByIdsParams, ShortChannelDto>(emptyList()))
            else -> rest
                .shortChannels(
                    offset = 0,
                    limit = params.limit,
                    ids = ids.joinToString(",")
                )
                .map { ItemsChunk(it.data, params.copy(offset = nextOffset)) }
                .toSingle()
        }
    }

    fun getNews(id: String): Single<NewsDto> =
        rest.news(id).map { it.data }.toSingle()

    /**
     * Same client-side paging as getShortChannelsByIds, against the movies endpoint; the next
     * offset is the clamped end of this page, however many items the server returns.
     */
    fun getShortMoviesByIds(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortVodDto>> {
        val nextOffset = min(params.offset + params.limit, params.ids.size)
        val ids = params.ids.subList(params.offset, nextOffset)
        return when {
            ids.isEmpty() -> Single.just(ItemsChunk<PaginatedByIdsParams, ShortVodDto>(emptyList()))
            else -> rest
                .shortMovies(
                    offset = 0,
                    limit = params.limit,
                    ids = ids.joinToString(",")
                )
                .map { ItemsChunk(it.data, params.copy(offset = nextOffset)) }
                .toSingle()
        }
    }

    /**
     * Unlike the paged by-ids methods, this loads every id at once through loadAllItemsByIds.
     */
    fun getAllShortEpisodesByIds(ids: List<String>): Single<List<EpisodeWithShortSeriesAndSeasonDto>> =
        loadAllItemsByIds(ids) { rest.shortEpisodes(offset = 0, limit = DEFAULT_LIMIT, ids = it.joinToString(",")).toSingle() }

    fun getAllShortMoviesByIds(ids: List<String>): Single<List<ShortVodDto>> =
        loadAllItemsByIds(ids) { rest.shortMovies(offset = 0, limit = DEFAULT_LIMIT, ids = it.joinToString(",")).toSingle() }

    fun getAllShortChannelsByIds(ids: List<String>): Single<List<ShortChannelDto>> =
        loadAllItemsByIds(ids) { rest.shortChannels(offset = 0, limit = DEFAULT_LIMIT, ids = it.joinToString(",")).toSingle() }

    fun getShortEventsByDay(channelId: String, day: Date, regionUid: String?): Single<List<ProgramEventDto>> {
        return rest
            .shortEventsByDay(
                channelId,
                DateFormatHelper.formatDateOnly(day),
                regionUid
            )
            .toSingle()
            .map { it.data }
    }

    fun getShortEventDetails(id: String): Single<ProgramEventDto> =
        rest.shortEventDetails(id).toSingle().map { it.data!! }

    fun getShortEventsByProgram(programId: String, channelId: String, regionUid: String?): Single<List<ProgramEventDto>> {
        return rest.shortEventsByProgram(programId, channelId, regionUid).toSingle().map { it.data }
    }

    // Loads items in chunks of DEFAULT_LIMIT ids and merges the results
    private fun <T> loadAllItemsByIds(ids: List<String>, loadChunk: (List<String>) -> Single<ListItemsResponse<T>>): Single<List<T>> {
        // An empty id list returns an empty list without any request.
        if (ids.isEmpty()) return Single.just(listOf())

        // Ids are grouped by index / DEFAULT_LIMIT, so 120 ids become requests of 50, 50 and 20
        // ids.
        val requests = ids.withIndex()
            .groupBy { it.index / DEFAULT_LIMIT }
            .map { chunk -> chunk.value.map { it.value } }
        // flatMap subscribes to all chunk requests without waiting for earlier ones and merges
        // them as they arrive, so the merged list is not guaranteed to follow the input order;
        // toList waits for all, and one failed request fails the whole result.
        return Observable
            .from(requests)
            .flatMap { ids -> loadChunk(ids).toObservable() }
            .toList()
            .map { responses -> responses.flatMap { it.data } }
            .toSingle()
    }

    /**
     * AllItemsLoaderImpl receives a function that fetches one page of this channel's blackouts for
     * a given offset and limit, with DEFAULT_LIMIT as the page size.
     */
    fun getShortBlackouts(channelId: String): Single<List<ShortBlackoutDto>> {
        return AllItemsLoaderImpl { offset, limit -> rest.shortBlackouts(channelId, offset, limit) }
            .getAll(DEFAULT_LIMIT)
            .map { it.data }
            .toSingle()
    }

    /**
     * Same loading pattern as getShortBlackouts, applied to the banners of one page.
     */
    fun getAllBanners(pageId: String): Single<List<BannerDto>> {
        return AllItemsLoaderImpl { offset, limit -> rest.banners(pageId, offset, limit) }
            .getAll(DEFAULT_LIMIT)
            .toSingle()
            .map { it.data }
    }

    /**
     * `data!!` turns a missing competition body into an error on the Single.
     */
    fun getCompetition(id: String): Single<CompetitionDto> = rest.competition(id).toSingle().map { it.data!! }

    /**
     * Matches are listed by competition with no id filter; the next chunk's params come from the
     * same offset copy used by the other paged methods.
     */
    fun getMatches(params: MatchesParams): Single<ItemsChunk<MatchesParams, MatchDto>> =
        rest.matches(competitionId = params.competitionId, ids = null, limit = params.limit, offset = params.offset)
            .toSingle()
            .map { ApiUtils.mapResponseToChunk(it, params) { copy(offset = it) } }

    /**
     * Here the competition filter is null and each request selects up to DEFAULT_LIMIT matches by
     * id.
     */
    fun getAllMatchesByIds(ids: List<String>): Single<List<MatchDto>> =
        loadAllItemsByIds(ids) { rest.matches(competitionId = null, ids = it.joinToString(","), offset = 0, limit = DEFAULT_LIMIT).toSingle() }

    fun getMatchDetails(id: String): Single<MatchDetailsDto> =
        rest.matchDetails(id)
            .map { it.data }
            .toSingle()

    /**
     * `data!!` turns a missing program body into an error on the Single.
     */
    fun getProgramById(id: String): Single<ProgramDto> =
        rest.programById(id).toSingle().map { it.data!! }


    /**
     * The suggestions and top-match searches both send the raw query text and return the data
     * list.
     */
    fun searchSuggestions(searchQuery: String): Single<List<SearchSuggestionDto>> =
        rest.searchSuggestions(searchQuery).map { it.data }.toSingle()

    fun searchTopMatch(searchQuery: String): Single<List<TopMatchDto>> =
        rest.topMatch(searchQuery).map { it.data }.toSingle()

    /**
     * Only completion or error is passed on; any response body is dropped.
     */
    fun findMyRemote(): Completable = rest.findMyRemote().subscribeOn(Schedulers.io()).toCompletable()

    /**
     * All questions for the platform; the overload below also narrows them to one section.
     */
    fun getQuestionByPlatform(platform: String): Single<List<QuestionDto>> = rest.getQuestions(platform).map { it.data }.toSingle()

    fun getQuestionByPlatformSection(platform: String, section: String): Single<List<QuestionDto>> = rest.getQuestions(platform, section).map { it.data }.toSingle()

    fun getPushConfig(): Single<PushConfigDto> {
        // The push config is the `mqtt` part of the set-top-box config, and `data!!` makes a
        // missing body an error.
        return rest.stbConfig().map { it.data!!.mqtt }
            .toSingle().subscribeOn(Schedulers.io())
    }

    /**
     * Client state shared by every Api instance and every method.
     */
    companion object {
        /**
         * Used both as the page size for the full loaders and as the number of ids per request in
         * loadAllItemsByIds.
         */
        private val DEFAULT_LIMIT = 50

        /**
         * Builds a new client, which reads the server URL again; requests made afterwards through
         * `rest` go to the new one.
         */
        @JvmStatic
        fun recreate() {
            creator = createApi()
        }

        /**
         * Built when the companion first loads, from the server URL at that moment; it is public
         * and can be replaced directly.
         */
        var creator: RetrofitApi<RestApiInterface> = createApi()

        /**
         * Reads `creator` on every access instead of holding one interface, so a recreate() takes
         * effect for the next call.
         */
        val rest: RestApiInterface
            get() = creator.create()

        /**
         * Computed again on every access, so changes to the default query show up without
         * rebuilding the client.
         */
        private val defQuery: Map<String, String>
            get() = ApiUtils.getDefQuery()

        /**
         * Combines the current server URL, the shared error handler and token client, and the REST
         * interface class.
         */
        private fun createApi(): RetrofitApi<RestApiInterface> {
            return RetrofitApi(ServerUrl.getInstance().value, ApiClient.getErrorHandler(), ApiClient.getTokenClient(), RestApiInterface::class.java)
        }
    }
}
