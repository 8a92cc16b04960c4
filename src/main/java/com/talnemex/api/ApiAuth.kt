/*
 * Wraps the unauthenticated auth REST interface for device registration, login, profile switching,
 * token refresh, account confirmation and password reset, cleaning every phone number through
 * PhoneFormatHelper before it is sent. The three login methods share one path: the server's token
 * response goes to the token authenticator, then a device link and a fresh profile read are zipped
 * into a single true after an analytics login event. The REST proxy comes from a companion creator
 * that recreate() rebuilds from the current server URL. Client id and secret are read from string
 * resources on each call.
 */
package com.talnemex.api

import com.talnemex.advertisement.google.AdvertisingIdClient
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.Device
import com.talnemex.api.util.OneItemResponse
import com.talnemex.app.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.data.CodeValidity
import com.talnemex.data.UserAvailability
import com.talnemex.data.meta.AccessTokenResponse
import com.talnemex.data.meta.DeviceToken
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.lib.R
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SocialType
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers

class ApiAuth {
    /**
     * Built from the application instance when ApiAuth is constructed, so TvApplication must
     * already be initialized by then.
     */
    private val phoneHelper = PhoneFormatHelper(TvApplication.getInstance())

    fun registerDevice(): Observable<OneItemResponse<DeviceToken>> {
        // If the advertising info arrives null, the device is still registered, with a null
        // advertising id, instead of the chain failing.
        return AdvertisingIdClient.getAdvertisingIdInfo(TvApplication.getInstance())
                .flatMap { adInfo ->
                    val device = Device(advertisingId = adInfo?.getAdvertisingId())
                    unauthorizedRest.registerDevice(defQuery, device)
                }
                .errorWhen { it.invalidData() }
    }

    fun authorizeByCode(code: String, socialType: SocialType?): Single<Boolean> {
        // Client id and secret are read when the method is called, not when the result is
        // subscribed; the other login methods do the same.
        val clientId = TvApplication.getInstance().getString(R.string.client_id)
        val clientSecret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.authorizeByCode(clientId, clientSecret, code)
                .concatMap { authResponse ->
                    ApiClient.tokenAuthenticator.handleAccessToken(authResponse)

                    // The token is handed to the authenticator before this zip is built, so device
                    // linking and the profile read start after it. Zip emits only once both
                    // sources have emitted; if either completes empty nothing is emitted and
                    // toSingle fails with an error, and more than one emission also fails it.
                    Observable.zip<BaseServerResponse, ProfileItem, Boolean>(
                            ApiUser().linkDevice(),
                            ProfileCache.invalidate().currentProfile.toObservable(),
                            { baseServerResponse, profile ->
                                AnalyticsManager.trackAuthSuccessfulLogin(profile.trackingId, socialType)
                                // The link response is ignored; true only signals that both steps
                                // finished, and the login event is recorded together with
                                // socialType.
                                true
                            }
                    )
                }.toSingle()

    }

    fun authorizeByToken(phone: String, token: String): Observable<Boolean> {
        val clientId = TvApplication.getInstance().getString(R.string.client_id)
        val clientSecret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest
                .authorizeByToken(clientId, clientSecret, token, phoneHelper.cleanPhone(phone))
                .concatMap { authResponse ->
                    ApiClient.tokenAuthenticator.handleAccessToken(authResponse)
                    // Same sequence as authorizeByCode, but the result stays an Observable and the
                    // combiner is a shared object that logs the login without a social type.
                    Observable.zip(
                            ApiUser().linkDevice(),
                            ProfileCache.invalidate().currentProfile.toObservable(),
                            AuthorizeByTokenLogin
                    )
                }
    }

    fun authorizeUser(phone: String, password: String): Observable<Boolean> {
        val clientId = TvApplication.getInstance().getString(R.string.client_id)
        val clientSecret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest
                .authorize(phoneHelper.cleanPhone(phone),
                        password,
                        clientId,
                        clientSecret)
                .concatMap { authResponse ->
                    ApiClient.tokenAuthenticator.handleAccessToken(authResponse)
                    // Same as the token path except for the combiner object; the phone is cleaned
                    // before the password request is sent.
                    Observable.zip(
                            ApiUser().linkDevice(),
                            ProfileCache.invalidate().currentProfile.toObservable(),
                            AuthorizeUserLogin
                    )
                }
    }

    fun switchProfile(profileId: String): Observable<Boolean> {
        val clientId = TvApplication.getInstance().getString(R.string.client_id)
        val clientSecret = TvApplication.getInstance().getString(R.string.client_secret)
        // The current access token is read eagerly, when switchProfile is called, and sent with
        // the profile id; the response goes to the authenticator, with no profile reload or device
        // linking here.
        return unauthorizedRest
                .switchUser(defQuery, profileId, clientId, clientSecret, TokenAuthenticator.getInstance().getAccessToken().accessToken)
                .map { authResponse ->
                    ApiClient.tokenAuthenticator.handleAccessToken(authResponse)
                    true
                }
    }

    fun registerUser(phone: String, password: String, name: String? = null, email: String? = null):
            Observable<BaseServerResponse> {
        // Account creation is tracked only on completion, so a failed request records nothing.
        return unauthorizedRest
                .registerUser(defQuery, phoneHelper.cleanPhone(phone), password, name, email)
                .doOnCompleted { AnalyticsManager.trackAuthAccountCreation() }
    }

    fun refreshAccessToken(refreshToken: String): Observable<AccessTokenResponse> {
        val clientId = TvApplication.getInstance().getString(R.string.client_id)
        val clientSecret = TvApplication.getInstance().getString(R.string.client_secret)
        // Unlike the login methods, the returned token is not passed to the authenticator here;
        // handling the response is left to the subscriber.
        return unauthorizedRest.refreshAccessToken(clientId, clientSecret, refreshToken)
    }

    fun checkUserAvailability(phone: String): Observable<OneItemResponse<UserAvailability>> {
        // The username entry is added to whatever map getDefQuery returns for this access, then
        // sent with the request.
        val query = defQuery
        query["username"] = phoneHelper.cleanPhone(phone)
        return unauthorizedRest
                .checkUserAvailability(query)
                .errorWhen { it.invalidData() }
    }

    fun confirmUser(phone: String, code: String): Observable<BaseServerResponse> {
        // Confirmation is tracked only when the request completes, not on error.
        return unauthorizedRest
                .confirmUser(defQuery, phoneHelper.cleanPhone(phone), code)
                .doOnCompleted { AnalyticsManager.trackAuthSuccessfulAccountConfirmation() }
    }

    fun resendConfirmation(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.resendConfirmation(defQuery, phoneHelper.cleanPhone(phone))
    }

    fun sendPasswordResetCode(phone: String): Observable<BaseServerResponse> {
        // This is the only method here that sets subscribeOn(Schedulers.io()) itself.
        return unauthorizedRest
                .sendPasswordResetCode(defQuery, phoneHelper.cleanPhone(phone))
                .subscribeOn(Schedulers.io())
    }

    fun validatePasswordResetCode(phone: String, code: String): Observable<OneItemResponse<CodeValidity>> {
        return unauthorizedRest
                .validatePasswordResetCode(defQuery, phoneHelper.cleanPhone(phone), code)
                .errorWhen { it.invalidData() }
    }

    fun resetPassword(phone: String, code: String, password: String): Observable<BaseServerResponse> {
        return unauthorizedRest
                .resetPassword(defQuery, phoneHelper.cleanPhone(phone), code, password)
                .doOnCompleted { AnalyticsManager.trackAuthPasswordReset() }
    }

    fun sendPassword(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.sendPassword(defQuery, phoneHelper.cleanPhone(phone))
    }

    companion object {
        /**
         * Built with the server URL current when the companion is first loaded; a later URL change
         * takes effect only after recreate().
         */
        private var creator: ApiCreator<RestApiAuthInterface> = createApi()

        private fun createApi(): RetrofitApi<RestApiAuthInterface> {
            return RetrofitApi(
                    ServerUrl.getInstance().getValue(),
                    ApiClient.errorHandler,
                    ApiClient.noCacheClient,
                    RestApiAuthInterface::class.java
            )
        }

        @JvmStatic
        fun recreate() {
            creator = createApi()
        }

        /**
         * A getter, so every request asks the current creator; after recreate() the next call uses
         * the new one.
         */
        private val unauthorizedRest: RestApiAuthInterface get() = creator.create()

        /**
         * Also a getter, calling ApiUtils.getDefQuery() on every access.
         */
        private val defQuery get() = ApiUtils.getDefQuery()
    }
}
