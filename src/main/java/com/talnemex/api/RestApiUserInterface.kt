/*
 * Declares the signed-in user's endpoints for a Retrofit RestAdapter; each method gives an rx
 * Observable that makes the request when subscribed. Calls that send a single named value use form
 * fields under @FormUrlEncoded, while the other writes send their values through the query map.
 * Answers come wrapped in OneItemResponse, ListItemsResponse or BaseServerResponse, whose error
 * codes HttpError.hasError can test after a failure.
 */
package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.MsisdnData
import com.talnemex.data.PinCodeValidityData
import com.talnemex.data.ProfileData
import com.talnemex.data.SecuritySettingsData
import com.talnemex.data.UserDeviceData
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.v3.dto.FavoriteDto
import com.talnemex.v3.dto.ItemWithId
import com.talnemex.v3.dto.TypedItemDto
import com.talnemex.v3.dto.WatchProgressDto
import retrofit.http.DELETE
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path
import retrofit.http.Query
import retrofit.http.QueryMap
import rx.Observable

/**
 * Retrofit 1 interface for the signed-in user's endpoints. The query map comes first; profile,
 * account and PIN changes travel in it.
 */
interface RestApiUserInterface {

    /**
     * Limit precedes offset here, the reverse of watchProgressShort and continueWatching, so
     * positional callers must mind the order.
     */
    @GET("/v1/user/favorites/{type}")
    fun getFavoriteIds(@QueryMap queryMap: Map<String, String>, @Path("type") type: String, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<ListItemsResponse<FavoriteDto>>

    /**
     * Adding and removing take no query map, unlike getFavoriteIds; the type and id each fill one
     * encoded path segment.
     */
    @POST("/v1/user/favorites/{type}/{id}")
    fun addToFavoritesShort(@Path("type") type: String, @Path("id") id: String): Observable<BaseServerResponse>

    @DELETE("/v1/user/favorites/{type}/{id}")
    fun removeFromFavoritesShort(@Path("type") type: String, @Path("id") id: String): Observable<BaseServerResponse>

    @GET("/v1/user/devices")
    fun linkedDevices(@QueryMap queryMap: Map<String, String>): Observable<ListItemsResponse<UserDeviceData>>

    @DELETE("/v1/user/devices/{id}")
    fun unlinkDevice(@QueryMap queryMap: Map<String, String>, @Path("id") id: String): Observable<BaseServerResponse>

    /**
     * The device model goes in a form body, while the map adds query parameters.
     */
    @FormUrlEncoded
    @POST("/v1/user/devices")
    fun linkDevice(@QueryMap queryMap: Map<String, String>, @Field("model") model: String): Observable<BaseServerResponse>

    @GET("/v1/user/profiles/current")
    fun getCurrentProfile(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<ProfileData>>

    @GET("/v1/user/profiles")
    fun accountProfiles(@QueryMap queryMap: Map<String, String>): Observable<ListItemsResponse<ProfileData>>

    @DELETE("/v1/user/profiles/{id}")
    fun deleteProfile(@QueryMap queryMap: Map<String, String>, @Path("id") id: String): Observable<BaseServerResponse>

    @PUT("/v1/user/profiles/{id}")
    fun updateProfile(@QueryMap queryMap: Map<String, String>, @Path("id") id: String): Observable<OneItemResponse<ProfileData>>

    @POST("/v1/user/profiles")
    fun createNewProfile(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<ProfileData>>

    @GET("/v1/msisdn")
    fun getMsisdn(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<MsisdnData>>

    /**
     * Both passwords go in a form body, and this call takes no query map.
     */
    @FormUrlEncoded
    @PUT("/v1/user/password")
    fun changePassword(@Field("current_password") oldPassword: String, @Field("password") newPassword: String): Observable<BaseServerResponse>

    /**
     * Kotlin callers may omit ids; the null default is left out of the query.
     */
    @GET("/v1/user/watch_progress")
    fun watchProgressShort(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("ids") ids: String? = null): Observable<ListItemsResponse<WatchProgressDto>>

    @GET("/v1/user/continue_watching")
    fun continueWatching(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<TypedItemDto>>

    /**
     * The answer decodes into ItemWithId, so only the next episode's id is exposed.
     */
    @GET("/v1/user/series/{id}/next_episode")
    fun nextEpisode(@Path("id") seriesId: String): Observable<OneItemResponse<ItemWithId>>

    @GET("/v1/user/security_settings")
    fun getSecuritySettings(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<SecuritySettingsData>>

    /**
     * Retrofit writes the boolean field as its string, so the body carries
     * parental_control_enabled=true or false.
     */
    @FormUrlEncoded
    @PUT("/v1/user/security_settings")
    fun changeParentalControl(@QueryMap queryMap: Map<String, String>, @Field("parental_control_enabled") enabled: Boolean): Observable<OneItemResponse<SecuritySettingsData>>

    @FormUrlEncoded
    @POST("/v1/user/pin")
    fun createNewPin(@QueryMap queryMap: Map<String, String>, @Field("pin") pin: String): Observable<BaseServerResponse>

    /**
     * Unlike the other PIN calls, the PIN here is its own query parameter, sent next to the map's
     * entries.
     */
    @GET("/v1/user/pin/validity")
    fun validatePin(@QueryMap queryMap: Map<String, String>, @Query("pin") pin: String): Observable<OneItemResponse<PinCodeValidityData>>

    /**
     * Proven by the current PIN or the password in the query.
     */
    @DELETE("/v1/user/pin")
    fun dropPinCode(@QueryMap queryMap: Map<String, String>): Observable<BaseServerResponse>

    @PUT("/v1/user/pin")
    fun changePinCode(@QueryMap queryMap: Map<String, String>): Observable<BaseServerResponse>

    @GET("/v1/user/account")
    fun getAccountInfo(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<AccountData>>

    @PUT("/v1/user/account")
    fun updateAccountInfo(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<AccountData>>
}
