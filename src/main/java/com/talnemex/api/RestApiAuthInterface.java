/*
 * Declares the authentication endpoints as a Retrofit interface, each returning an RxJava
 * Observable that makes the HTTP call when subscribed. The account calls (availability,
 * registration, confirmation, password reset, device registration) take a caller-supplied query
 * map that is added to the URL. The /oauth/token calls fix the grant type in the path's query
 * string and send the client credentials as form fields. Callers get the implementation from
 * RetrofitApi.create, which supplies the base URL, HTTP client, error handler and Gson converter.
 */
package com.talnemex.api;

import com.talnemex.api.util.BaseServerResponse;
import com.talnemex.api.util.Device;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.CodeValidity;
import com.talnemex.data.UserAvailability;
import com.talnemex.data.meta.AccessTokenResponse;
import com.talnemex.data.meta.DeviceToken;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface RestApiAuthInterface {

    @GET("/v1/users/username_availability")
    Observable<OneItemResponse<UserAvailability>> checkUserAvailability(@QueryMap Map<String, String> queryMap);

    @POST("/v1/users/passwords/codes")
    @FormUrlEncoded
    Observable<BaseServerResponse> sendPasswordResetCode(@QueryMap Map<String, String> queryMap, @Field("username") String username);

    @FormUrlEncoded
    @POST("/v1/users/confirmations/codes")
    Observable<BaseServerResponse> resendConfirmation(@QueryMap Map<String, String> queryMap, @Field("username") String username);

    /**
     * Unlike the other code calls this is a GET, so username and code travel as URL query
     * parameters next to the map's entries rather than in a form body.
     */
    @GET("/v1/users/passwords/codes/validity")
    Observable<OneItemResponse<CodeValidity>> validatePasswordResetCode(@QueryMap Map<String, String> params, @Query("username") String username, @Query("code") String code);

    /**
     * Same path as sendPassword but with PUT; the code and the new password are sent together in
     * one form body.
     */
    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    Observable<BaseServerResponse> resetPassword(@QueryMap Map<String, String> queryMap, @Field("username") String username, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("/v1/users/confirmations")
    Observable<BaseServerResponse> confirmUser(@QueryMap Map<String, String> queryMap, @Field("username") String username, @Field("code") String code);

    @FormUrlEncoded
    @POST("/v1/users/passwords")
    Observable<BaseServerResponse> sendPassword(@QueryMap Map<String, String> queryMap, @Field("username") String username);

    @FormUrlEncoded
    @POST("/v1/users")
    Observable<BaseServerResponse> registerUser(@QueryMap Map<String, String> queryMap, @Field("username") String username, @Field("password") String password, @Field("name") String name, @Field("email") String email);

    /**
     * These token calls, except switchUser, take no query map, so the request carries only the
     * fixed grant parameters in the path and the form fields.
     */
    @POST("/oauth/token?grant_type=password")
    @FormUrlEncoded
    Observable<AccessTokenResponse> authorize(@Field("username") String username, @Field("password") String password, @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    @FormUrlEncoded
    Observable<AccessTokenResponse> authorizeByToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("assertion") String token, @Field("user_id") String id);

    /**
     * Not form-encoded: the Device object is serialized into the request body by the converter
     * configured in RetrofitApi.
     */
    @POST("/v1/devices.json")
    Observable<OneItemResponse<DeviceToken>> registerDevice(@QueryMap Map<String, String> queryMap, @Body Device device);

    @POST("/oauth/token?grant_type=refresh_token")
    @FormUrlEncoded
    Observable<AccessTokenResponse> refreshAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("refresh_token") String refreshToken);

    /**
     * Requests a token for the given user_id with a same_account assertion; the only /oauth/token
     * call that also takes a query map.
     */
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    @FormUrlEncoded
    Observable<AccessTokenResponse> switchUser(@QueryMap Map<String, String> queryMap, @Field("user_id") String userId, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("assertion") String assertion);

    /**
     * The redirect_uri is fixed to the OAuth out-of-band URN, so the code exchanged here must have
     * been issued for that redirect.
     */
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    @FormUrlEncoded
    Observable<AccessTokenResponse> authorizeByCode(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("code") String code);
}
