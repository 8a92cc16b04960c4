/*
 * Wraps the user-account REST endpoints (favorites, devices, profiles, watch progress, account
 * details, PIN and parental control) in Rx types for callers. Each method reads `rest` from the
 * companion and usually merges an `ApiQuery` into `defQuery` through `fill` before calling it.
 * Paged endpoints are turned into `ItemsChunk`s that carry the next page's params, or into one
 * batched result. `recreate()` replaces the shared creator, so calls made after it use the current
 * server URL. Some methods choose their schedulers and others leave threading to the caller.
 */
package com.talnemex.api

import android.os.Build
import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.MsisdnData
import com.talnemex.data.PinCodeValidityData
import com.talnemex.data.ProfileData
import com.talnemex.data.SecuritySettingsData
import com.talnemex.data.UserDeviceData
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.v3.dto.TypedItemDto
import com.talnemex.v3.dto.WatchProgressDto
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.PaginationParams
import rx.Completable
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.FuncN
import rx.schedulers.Schedulers

class ApiUser {

    fun isUserAuthorized() = TokenAuthenticator.getInstance().isUserAuthorized()

    /**
     * Loads ids of all favorites of the given type, page by page.
     */
    fun getFavoriteIds(type: ContentType): Single<List<String>> {
        // The loader is given a page fetcher that takes offset and limit, and `getAll` pages
        // through it 100 items at a time; only each item's resource id is kept.
        val loader = AllItemsLoaderImpl { offset, limit ->
            rest.getFavoriteIds(defQuery, type.key, limit, offset)
        }
        return loader.getAll(ITEMS_LIMIT_IN_RESPONSE)
                .map { items -> items.map { it.resource.id } }
                .toSingle()
    }

    /**
     * `toCompletable` drops the response body, so callers see only completion or an error, and the
     * same holds for removal below.
     */
    fun addToFavorites(type: ContentType, id: String): Completable =
            rest.addToFavoritesShort(type.key, id)
                    .toCompletable()

    fun removeFromFavorites(type: ContentType, id: String): Completable =
            rest.removeFromFavoritesShort(type.key, id)
                    .toCompletable()

    fun getLinkedDevices(): Observable<ListItemsResponse<UserDeviceData>> {
        val query = ApiQuery().apply { expand("user_device").with("device") }
        return rest.linkedDevices(query.fill(defQuery))
    }

    fun unlinkDevice(device: UserDeviceData): Observable<BaseServerResponse> =
            rest.unlinkDevice(defQuery, device.id)

    /**
     * The device is registered under `Build.MODEL`, the hardware model string reported by Android.
     */
    fun linkDevice(): Observable<BaseServerResponse> = rest.linkDevice(defQuery, Build.MODEL)

    fun getCurrentProfile(): Single<OneItemResponse<ProfileData>> {
        val query = ApiQuery().apply {
            expand("user").with("avatar.image")
        }
        // The chain subscribes on the IO scheduler and delivers on the main thread; `toSingle`
        // needs the source to emit exactly one item.
        return rest.getCurrentProfile(query.fill(defQuery))
                .errorWhen { it.invalidData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
    }

    /**
     * Get list of user profiles.
     */
    fun getProfiles(): Observable<ListItemsResponse<ProfileData>> {
        val query = ApiQuery().apply {
            expand("user")
                    .with("avatar.image")
        }
        return rest.accountProfiles(query.fill(defQuery))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Delete user profile.
     *
     * @param profileId Id of profile to delete
     * @return Observable of BaseServerResponse that can give information about success delete
     */
    fun deleteProfile(profileId: String): Observable<BaseServerResponse> =
            rest.deleteProfile(defQuery, profileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun updateProfile(id: String, params: ApiQuery): Observable<OneItemResponse<ProfileData>> {
        // This adds the expansion to the caller's own `params` object, so a query reused across
        // calls keeps it.
        params.expand("user").with("avatar.image")
        return rest.updateProfile(params.fill(defQuery), id)
                .errorWhen { it.invalidData() }
    }

    fun createProfile(params: ApiQuery): Observable<OneItemResponse<ProfileData>> {
        params.expand("user").with("avatar.image")
        return rest.createNewProfile(params.fill(defQuery))
                .errorWhen { it.invalidData() }
    }

    fun getMsisdn(): Observable<OneItemResponse<MsisdnData>> =
            rest.getMsisdn(defQuery)
                    .errorWhen { it.invalidData() }

    /**
     * Unlike most calls here, no `defQuery` is passed to this request.
     */
    fun changePassword(oldPassword: String, newPassword: String): Completable =
            rest.changePassword(oldPassword, newPassword)
                    .toCompletable()

    /**
     * Asks for one entry for this id and takes its percents from the first item in the data; with
     * no entry (or no percents) the item is unwatched, 0.
     */
    fun getWatchedPercents(id: String): Single<Int> =
            rest.watchProgressShort(0, 1, id)
                    .toSingle()
                    .map { it.data.firstOrNull()?.percents ?: 0 }

    /**
     * The next offset is the page's offset plus its count. With offset 0, count 20 and total 45,
     * the next params have offset 20. At offset 40 with count 5 the next offset is 45, which is
     * not below the total, so the next params are null and paging stops.
     */
    fun getWatchHistory(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchProgressDto>> =
            rest.watchProgressShort(params.offset, params.limit)
                    .toSingle()
                    .map { response ->
                        val nextOffset = response.meta.pagination.let { it.offset + it.count }
                        ItemsChunk(
                                response.data,
                                params.takeIf { response.paginationTotalCount > nextOffset }
                                        ?.copy(offset = nextOffset)
                        )
                    }

    /**
     * Paging follows the same rule as `getWatchHistory`: next params only while the total exceeds
     * offset plus count.
     */
    fun getContinueWatching(params: PaginationParams): Single<ItemsChunk<PaginationParams, TypedItemDto>> =
            rest.continueWatching(params.offset, params.limit)
                    .toSingle()
                    .map { response ->
                        val nextOffset = response.meta.pagination.let { it.offset + it.count }
                        ItemsChunk(
                                response.data,
                                params.takeIf { response.paginationTotalCount > nextOffset }
                                        ?.copy(offset = nextOffset)
                        )
                    }

    /**
     * The ids are split by index / 100 into batches, so 250 ids become batches of 100, 100 and 50,
     * each sent as one comma-joined request. `zip` waits for every batch and flattens the results
     * in batch order; one failing batch fails the whole Single.
     */
    fun getWatchProgresses(ids: List<String>): Single<List<WatchProgressDto>> =
            ids
                    .withIndex()
                    .groupBy { it.index / ITEMS_LIMIT_IN_RESPONSE }
                    .values
                    .map { splitIds ->
                        splitIds.map { it.value }
                    }
                    .map { splitIds ->
                        rest.watchProgressShort(0, ITEMS_LIMIT_IN_RESPONSE, splitIds.joinToString(","))
                                .toSingle()
                    }
                    .let { singles ->
                        if (singles.isEmpty())
                            // An empty id list yields an empty result without any request or zip
                            // over zero sources.
                            Single.just(emptyList())
                        else Single.zip(singles, FuncN { results ->
                            @Suppress("UNCHECKED_CAST")
                            results.flatMap { (it as ListItemsResponse<WatchProgressDto>).data.orEmpty() }
                        })
                    }

    /**
     * Any error, network failures included, becomes a null id rather than an error.
     */
    fun getNextEpisodeId(seriesId: String): Single<String?> =
            rest.nextEpisode(seriesId)
                    .toSingle()
                    .map { it.data.id }
                    .onErrorReturn { null }

    /**
     * No `observeOn` is applied here, so results arrive on the IO thread unless the caller
     * switches threads; the same holds for `getAccountInfo`.
     */
    fun getSecuritySettings() = rest.getSecuritySettings(defQuery)
            .subscribeOn(Schedulers.io())
            .errorWhen { it.invalidData() }

    fun getAccountInfo() = rest.getAccountInfo(defQuery)
            .subscribeOn(Schedulers.io())
            .errorWhen { it.invalidData() }

    fun updateAccountInfo(email: CharSequence? = null, country: CharSequence? = null, postcode: CharSequence? = null,
                          street: CharSequence? = null, city: CharSequence? = null):
            Observable<OneItemResponse<AccountData>> {
        // Only non-null arguments are put into the query, so `updateAccountInfo(email = "a")`
        // sends the email alone and leaves the other address fields out of the request.
        val query = ApiQuery()
        if (email != null)
            query.put("email", email.toString())
        if (country != null)
            query.put("address_country", country.toString())
        if (postcode != null)
            query.put("address_postcode", postcode.toString())
        if (street != null)
            query.put("address_street", street.toString())
        if (city != null)
            query.put("address_city", city.toString())
        return rest.updateAccountInfo(query.fill(defQuery))
                .errorWhen { it.invalidData() }
    }

    fun createNewPin(pin: String): Observable<BaseServerResponse> = rest.createNewPin(defQuery, pin)
            .subscribeOn(Schedulers.io())

    fun changeParentalControl(enabled: Boolean): Observable<OneItemResponse<SecuritySettingsData>> =
            rest.changeParentalControl(defQuery, enabled)
                    .subscribeOn(Schedulers.io())
                    .errorWhen { it.invalidData() }

    fun validatePin(pin: String): Observable<OneItemResponse<PinCodeValidityData>> =
            rest.validatePin(defQuery, pin)
                    .subscribeOn(Schedulers.io())
                    .errorWhen { it.invalidData() }

    fun dropPinCode(pin: String?, password: String?): Observable<BaseServerResponse> {
        val query = ApiQuery()

        // A non-null pin takes precedence and the password is then not sent; with both null only
        // the default query goes out.
        if (pin != null) {
            query.put("current_pin", pin)
        } else if (password != null) {
            query.put("password", password)
        }

        return rest.dropPinCode(query.fill(defQuery))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePinCode(oldPin: String?, password: String?, newPin: String): Observable<BaseServerResponse> {
        val query = ApiQuery()

        // The same precedence applies as in `dropPinCode`, while the new pin is always included.
        if (oldPin != null) {
            query.put("current_pin", oldPin)
        } else if (password != null) {
            query.put("password", password)
        }
        query.put("pin", newPin)

        return rest.changePinCode(query.fill(defQuery))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Serves both as the page size for loading favorites and as the batch size for
         * watch-progress lookups.
         */
        private const val ITEMS_LIMIT_IN_RESPONSE = 100

        /**
         * Built once when the companion initializes, from the server URL current at that moment.
         */
        private var creator: ApiCreator<RestApiUserInterface> = createApi()

        /**
         * The getter runs on every access and calls `create()` on whichever creator is current, so
         * a `recreate()` takes effect for later calls.
         */
        val rest: RestApiUserInterface
            get() = creator.create()

        /**
         * Need call for change server url
         */
        @JvmStatic
        fun recreate() {
            // Calls made after this line build their interface from the new creator; observables
            // obtained earlier keep the interface they were created from.
            creator = createApi()
        }

        private fun createApi() =
                RetrofitApi(ServerUrl.getInstance().value, ApiClient.getErrorHandler(),
                        ApiClient.getTokenClient(), RestApiUserInterface::class.java)

        /**
         * This is read through `ApiUtils.getDefQuery()` on each access rather than being cached.
         */
        private val defQuery: Map<String, String>
            get() = ApiUtils.getDefQuery()
    }
}
