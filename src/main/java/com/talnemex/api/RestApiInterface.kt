/*
 * Declares the content endpoints for a Retrofit RestAdapter, which resolves each relative path
 * against its server address. Every method returns an rx Observable, and Retrofit 1 sends the
 * request only when it is subscribed, so subscribing again repeats the call. Single objects come
 * wrapped in OneItemResponse, lists in ListItemsResponse and plain acknowledgements in
 * BaseServerResponse. The offset and limit methods fit as the page function of AllItemsLoaderImpl.
 */
package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.AvatarData
import com.talnemex.data.CountryAvailability
import com.talnemex.data.PageData
import com.talnemex.data.StreamData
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
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query
import retrofit.http.QueryMap
import rx.Observable

/**
 * Retrofit 1 interface for the content endpoints: config, pages, channels, program events,
 * movies, series, search, competitions and playback. Lists take offset and limit.
 */
interface RestApiInterface {

    @GET("/v1/region")
    fun regionInfo(): Observable<OneItemResponse<RegionInfoDto>>

    /**
     * The item type is nullable, so subscribers must handle a successful config answer that
     * carries no config object.
     */
    @GET("/v1/config")
    fun config(): Observable<OneItemResponse<ConfigDto?>>

    /**
     * Decodes into the nested StbConfig, which declares only the mqtt push settings, so no other
     * STB setting is exposed through this call.
     */
    @GET("/v1/stb_config")
    fun stbConfig(): Observable<OneItemResponse<StbConfig?>>

    @GET("/v1/no_vpaid_devices")
    fun noVpaidDevicesList(): Observable<OneItemResponse<NoVpaidDevicesListDto>>

    /**
     * Each map entry becomes one query parameter, so the caller's map alone decides what the
     * availability check sends.
     */
    @GET("/v1/geo/availability")
    fun countryAvailability(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<CountryAvailability>>

    @GET("/v1/avatars")
    fun avatars(@QueryMap queryMap: Map<String, String>): Observable<ListItemsResponse<AvatarData>>

    /**
     * The filter type fills one encoded path segment: filterOptions("a", "b") requests
     * /v1/filters/a?content_type=b, and a slash in the type would be escaped instead of splitting
     * the path.
     */
    @GET("/v1/filters/{filterType}")
    fun filterOptions(@Path("filterType") filterType: String, @Query("content_type") contentType: String): Observable<ListItemsResponse<ItemWithNameDto>>

    /**
     * Section defaults to null, and Retrofit 1 skips null query values, so a Kotlin call that
     * omits it sends only the platform parameter; Java callers must pass the null themselves.
     */
    @GET("/v1/faq/questions")
    fun getQuestions(@Query("platform") platform: String, @Query("section") section: String? = null): Observable<ListItemsResponse<QuestionDto>>

    /**
     * A POST with neither body nor parameters; the answer is the bare BaseServerResponse wrapper,
     * whose error codes HttpError.hasError can test when the call fails.
     */
    @POST("/v1/devices/find_my_remote")
    fun findMyRemote(): Observable<BaseServerResponse>

    @GET("/v1/promo_codes/{id}")
    fun promoCodeInfo(@Path("id") id: String): Observable<OneItemResponse<PromoCodeData>>

    /**
     * The v1 and v2 page lists decode into different types, PageData and PageDto, so a caller must
     * read the type that belongs to the version it calls.
     */
    @GET("/v1/pages")
    fun pages(): Observable<ListItemsResponse<PageData>>

    @GET("/v2/pages")
    fun pagesV2(): Observable<ListItemsResponse<PageDto>>

    /**
     * Offset counts items, not pages: AllItemsLoaderImpl with limit 20 asks offset 0, then 20,
     * then 40, adding each page's item count to the previous offset.
     */
    @GET("/v1/pages/{pageId}/banners")
    fun banners(@Path("pageId") pageId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<BannerDto>>

    @GET("/v1/pages/{pageId}/collections")
    fun shortCollections(@Path("pageId") pageId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<CollectionDto>>

    @GET("/v1/collections/{id}")
    fun shortCollectionById(@Path("id") id: String): Observable<OneItemResponse<CollectionDto>>

    /**
     * The collection content calls share the /v1/collections/{id} prefix and differ only in the
     * last segment and the decoded item type, so the caller must pick the one matching the
     * collection's content.
     */
    @GET("/v1/collections/{id}/movies")
    fun shortCollectionMovies(@Path("id") collectionId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ShortVodDto>>

    @GET("/v1/collections/{id}/series")
    fun shortCollectionSeries(@Path("id") collectionId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ShortVodDto>>

    @GET("/v1/collections/{id}/program_events")
    fun shortCollectionEvents(@Path("id") collectionId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ShortEventDto>>

    @GET("/v1/collections/{id}/news")
    fun shortCollectionNews(@Path("id") collectionId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<NewsDto>>

    /**
     * Matches and highlights arrive in one list typed MatchOrHighlightDto, so telling them apart
     * is left to the caller.
     */
    @GET("/v1/collections/{id}/matches_and_highlights")
    fun shortCollectionMatchesAndHighlights(@Path("id") collectionId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<MatchOrHighlightDto>>

    @GET("/v1/collections/{id}/channels")
    fun shortCollectionChannels(@Path("id") collectionId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ShortChannelDto>>

    /**
     * The filter and id lists are comma-separated; null ones are left out.
     */
    @GET("/v1/channels")
    fun shortChannels(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("genres") genres: String? = null,
        @Query("languages") languages: String? = null,
        @Query("countries") countries: String? = null,
        @Query("ids") ids: String? = null,
        @Query("except_ids") exceptIds: String? = null,
        @Query("purchasable") purchasable: String? = null
    ): Observable<ListItemsResponse<ShortChannelDto>>

    @GET("/v1/channels/{id}")
    fun channelDetails(@Path("id") id: String): Observable<OneItemResponse<ChannelDetailsDto>>

    @GET("/v1/channels/{id}/blackouts")
    fun shortBlackouts(@Path("id") channelId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ShortBlackoutDto>>

    @GET("/v1/recommendations/channels")
    fun channelsRecommendations(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<LeanbackRecommendationsChannelDto>>

    /**
     * The date string is sent unchanged, so its format is up to the caller; a null regionUid is
     * left out of the query.
     */
    @GET("/v1/channels/{id}/program_events")
    fun shortEventsByDay(@Path("id") channelId: String, @Query("date") date: String, @Query("region_uid") regionUid: String?): Observable<ListItemsResponse<ProgramEventDto>>

    /**
     * Unlike shortEventsByDay, the channel goes in the query and the program id fills the path;
     * region_uid is again dropped when null.
     */
    @GET("/v1/programs/{programId}/program_events")
    fun shortEventsByProgram(@Path("programId") programId: String, @Query("channel_id") channelId: String, @Query("region_uid") regionUid: String?): Observable<ListItemsResponse<ProgramEventDto>>

    /**
     * Here and in programById the item type is nullable, so a successful answer may come without
     * the event or program.
     */
    @GET("/v1/program_events/{id}")
    fun shortEventDetails(@Path("id") id: String): Observable<OneItemResponse<ProgramEventDto?>>

    @GET("/v1/programs/{id}")
    fun programById(@Path("id") id: String): Observable<OneItemResponse<ProgramDto?>>

    /**
     * The ids filter comes last here but before except_ids in shortChannels, so calls should name
     * their arguments; omitted filters default to null and are left out of the query.
     */
    @GET("/v1/movies")
    fun shortMovies(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("genres") genres: String? = null,
        @Query("languages") languages: String? = null,
        @Query("countries") countries: String? = null,
        @Query("purchasable") purchasable: String? = null,
        @Query("ids") ids: String? = null
    ): Observable<ListItemsResponse<ShortVodDto>>

    /**
     * Takes the same filters as shortMovies except ids, so series cannot be fetched by an id list
     * through this method.
     */
    @GET("/v1/series")
    fun shortSeries(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("genres") genres: String? = null,
        @Query("languages") languages: String? = null,
        @Query("countries") countries: String? = null,
        @Query("purchasable") purchasable: String? = null
    ): Observable<ListItemsResponse<ShortVodDto>>

    @GET("/v1/movies/{id}")
    fun movieDetails(@Path("id") id: String): Observable<OneItemResponse<MovieDetailsDto>>

    @GET("/v1/series/{id}")
    fun seriesDetails(@Path("id") id: String): Observable<OneItemResponse<SeriesDetailsDto>>

    /**
     * Only the nested series details are decoded, through EpisodeWithSeries; the episode's own
     * fields are not exposed by this call.
     */
    @GET("/v1/episodes/{id}")
    fun episodeWithSeriesDetails(@Path("id") episodeId: String): Observable<OneItemResponse<EpisodeWithSeries>>

    /**
     * Here ids is required and has no default, unlike the optional id filters of the channel and
     * movie lists.
     */
    @GET("/v1/episodes")
    fun shortEpisodes(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("ids") ids: String): Observable<ListItemsResponse<EpisodeWithShortSeriesAndSeasonDto>>

    /**
     * The type may hold a slash ("competitions/highlights"), so it is not encoded.
     */
    @GET("/v1/{type}/{id}/access")
    fun access(@Path(value = "type", encode = false) type: String, @Path("id") id: String): Observable<OneItemResponse<Access>>

    /**
     * As in access, the type is inserted unencoded. Screen height comes before width: a 1920 by
     * 1080 screen is passed as height 1080, width 1920. A null casId is left out of the query.
     */
    @GET("/v1/{type}/{id}/stream")
    fun stream(
        @Path(value = "type", encode = false) type: String,
        @Path("id") id: String,
        @Query("drm") drm: String,
        @Query("protocol") protocol: String,
        @Query("screen_height") height: Int,
        @Query("screen_width") width: Int,
        @Query("video_codec") videoCodec: String,
        @Query("audio_codec") audioCodec: String,
        @Query("cas_id") casId: String?,
        @Query("connection_type") connectionType: String
    ): Observable<OneItemResponse<StreamData>>

    @GET("/v1/news/{id}")
    fun news(@Path("id") id: String): Observable<OneItemResponse<NewsDto>>

    /**
     * The search calls share offset, limit and query and differ only in path and decoded item
     * type; Retrofit URL-encodes the query text.
     */
    @GET("/v1/search/movies")
    fun shortMoviesSearch(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String): Observable<ListItemsResponse<ShortVodDto>>

    @GET("/v1/search/series")
    fun shortSeriesSearch(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String): Observable<ListItemsResponse<ShortVodDto>>

    @GET("/v1/search/channels")
    fun shortChannelsSearch(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String): Observable<ListItemsResponse<ShortChannelDto>>

    /**
     * Events that start before `till` and end after `since`.
     */
    @GET("/v1/search/program_events")
    fun shortEventsSearch(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("start_at_lt") till: String,
        @Query("end_at_gt") since: String,
        @Query("query") query: String
    ): Observable<ListItemsResponse<ShortEventDto>>

    /**
     * Global search decodes into the Leanback recommendation types, not the short DTOs that the
     * plain search calls return.
     */
    @GET("/v1/global_search/movies")
    fun globalSearchMovies(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String): Observable<ListItemsResponse<LeanbackRecommendationsVodDto>>

    @GET("/v1/global_search/series")
    fun globalSearchSeries(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String): Observable<ListItemsResponse<LeanbackRecommendationsVodDto>>

    @GET("/v1/global_search/channels")
    fun globalSearchChannels(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String): Observable<ListItemsResponse<LeanbackRecommendationsChannelDto>>

    @GET("/v1/search/suggestions")
    fun searchSuggestions(@Query("query") query: String): Observable<ListItemsResponse<SearchSuggestionDto>>

    @GET("/v1/search/top_match")
    fun topMatch(@Query("query") query: String): Observable<ListItemsResponse<TopMatchDto>>

    /**
     * The competition is nullable, so an answer without it must be handled; matches takes its id
     * to list its matches.
     */
    @GET("/v1/competitions/{id}")
    fun competition(@Path("id") id: String): Observable<OneItemResponse<CompetitionDto?>>

    /**
     * Limit precedes offset here, the reverse of most list methods, so positional callers must
     * swap them; a null competition id or ids is left out of the query.
     */
    @GET("/v1/matches")
    fun matches(
        @Query("competition_id") competitionId: String?,
        @Query("ids") ids: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ListItemsResponse<MatchDto>>

    @GET("/v1/matches/{id}")
    fun matchDetails(@Path("id") id: String): Observable<OneItemResponse<MatchDetailsDto>>

    /**
     * Declares only the allowed flag, so that flag is all the access call exposes.
     */
    class Access(val allowed: Boolean)

    class StbConfig(val mqtt: PushConfigDto)

    class EpisodeWithSeries(val series: SeriesDetailsDto)
}
