/*
 * Wraps a Retrofit subscriptions REST interface as RxJava streams for listing subscriptions and
 * products, creating invoices, paying them, validating in-app purchases and managing payment
 * methods. Every call reads the companion `rest` property at the moment it runs, so a
 * `recreateApi` call affects only requests built afterwards. Full lists go through
 * AllItemsLoaderImpl, which is given a fetcher for one offset and limit plus a page size of
 * ITEMS_LIMIT_IN_RESPONSE. Most results then move to the Android main thread, and `toSingle` turns
 * each Observable into a Single. A purchase first calls `createInvoice`, then passes the invoice
 * id to one of the pay methods.
 */
package com.talnemex.api

import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.ExternalPaymentForm
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.dto.NestedProductDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import com.talnemex.v3.items.params.PaginationParams
import retrofit.client.Response
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ApiSubscriptions {

    fun getSubscriptions(): Single<List<SubscriptionDto>> {
        // The lambda maps each requested offset and limit onto one REST page call, and `getAll`
        // receives 100 as the page size.
        return AllItemsLoaderImpl { offset: Int, limit: Int -> rest.getSubscriptions(offset, limit) }
                .getAll(ITEMS_LIMIT_IN_RESPONSE)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.items }
                .toSingle()
    }

    fun getFeaturedProduct(productId: String, promoId: String? = null): Single<FeaturedProductDto> = rest.featuredProductById(productId, promoId)
            .errorWhen(ApiError::isOneItemResponseError)
            .map { it.data }
            .toSingle()

    /**
     * Fetches a single page only, and the result chunk carries the parameters for the following
     * page.
     */
    fun getFeaturedProducts(params: PaginationParams): Single<ItemsChunk<PaginationParams, FeaturedProductDto>> =
            rest.featuredProducts(params.offset, params.limit, "featured,featured_compact")
                    .map { response: ListItemsResponse<FeaturedProductDto> ->
                        // next page params keep the limit and take the offset computed by the chunk
                        ApiUtils.mapResponseToChunk(response, params) { offset: Int -> copy(offset = offset) }
                    }.toSingle()

    fun getAllProducts(): Single<List<ProductDto>> {
        return AllItemsLoaderImpl { offset: Int, limit: Int -> rest.getSubscriptionPlans(offset, limit) }
                .getAll(ITEMS_LIMIT_IN_RESPONSE)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.items }
                .toSingle()
    }

    fun getAllPromoProducts(promoId: String?): Single<List<ProductDto>> {
        return AllItemsLoaderImpl { offset: Int, limit: Int -> rest.getSubscriptionPromoPlans(offset, limit, promoId) }
                .getAll(ITEMS_LIMIT_IN_RESPONSE)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.items }
                .toSingle()
    }

    /**
     * Each read builds a new ApiQuery filled from the default query, so nothing is cached between
     * reads.
     */
    val paymentMethods: Observable<ListItemsResponse<PaymentMethodData>>
        get() {
            val query = ApiQuery()
            return rest.getPaymentMethods(query.fill(defQuery))
                    .observeOn(AndroidSchedulers.mainThread())
        }

    fun unsubscribe(subscriptionId: String): Observable<Response> {
        return rest.unsubscribe(defQuery, subscriptionId)
    }

    fun getProducts(resourceIds: List<String>): Single<List<ProductDto>> {
        return AllItemsLoaderImpl { offset: Int, limit: Int -> rest.getProducts(resourceIds = resourceIds, offset = offset, limit = limit) }
                .getAll(ITEMS_LIMIT_IN_RESPONSE)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.items }
                .toSingle()
    }

    /**
     * Asks for a single item only: a non-empty first page gives true, and a null or empty item
     * list gives false.
     */
    fun checkIsAnyProductsAvailable(): Single<Boolean> {
        return rest.getProducts(offset = 0, limit = 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { !it.items.isNullOrEmpty() }
                .toSingle()
    }

    /**
     * If the server returns no items, `first()` throws NoSuchElementException and the Single fails
     * with it.
     */
    fun getProduct(id: String): Single<ProductDto> {
        return rest.getProducts(id = id, offset = 0, limit = 1)
                .map { it.items.first() }.toSingle()
    }

    /**
     * Loads only the first page of up to 100 products, with no further paging. Any error, network
     * errors included, becomes an empty list, so callers cannot tell a failure from having no
     * products.
     */
    fun getProductsWithAddOn(addOnId: String): Single<List<ProductDto>> {
        return rest.getProducts(addOnId, offset = 0, limit = ITEMS_LIMIT_IN_RESPONSE)
                .toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.items }
                .onErrorReturn { emptyList() }
    }

    /**
     * Uses `listDataOrThrow` and then the first element, so an empty payment list fails the
     * Single.
     */
    fun getPayment(id: String): Single<PaymentDto> {
        return rest.getPayments(id)
                .map { it.listDataOrThrow.first() }
                .toSingle()
    }


    /**
     * The response passes through `errorWhen` with `ApiError.isOneItemResponseError` before moving
     * to the main thread.
     */
    fun getExternalPaymentForm(planId: String): Observable<OneItemResponse<ExternalPaymentForm>> {
        return rest.getExternalPayment(defQuery, planId)
                .errorWhen(ApiError::isOneItemResponseError)
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getConflictPlans(planId: String): Single<List<NestedProductDto>> {
        return rest.getConflictPlans(planId)
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .map { it.data }
    }

    /**
     * Builds the request on the map returned by `defQuery`. For example, plan "p1", type "card"
     * and no promo code send only `plan_id` and `payment_method_type` on top of the defaults.
     */
    fun createInvoice(planId: String, methodType: String, promoCode: String? = null): Observable<OneItemResponse<InvoiceData>> {
        val query = defQuery
        query["plan_id"] = planId
        query["payment_method_type"] = methodType
        if (promoCode != null) {
            query["promo_code"] = promoCode
        }
        return rest.createInvoices(query)
                .errorWhen(ApiError::isOneItemResponseError)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each pay method below sends one invoice id for one payment channel and returns the first
     * payment in the response list.
     */
    fun payOperator(invoiceId: String): Single<PaymentDto> {
        return rest.payOperator(invoiceId)
                .map { it.listDataOrThrow.first() }
                .toSingle()
    }

    fun payMellat(invoiceId: String): Single<PaymentDto> {
        return rest.payMellat(invoiceId)
                .map { it.listDataOrThrow.first() }
                .toSingle()
    }

    fun payExistingCard(invoiceId: String, paymentMethodId: String): Single<PaymentDto> {
        return rest.payWithExistingCard(invoiceId, paymentMethodId)
                .map { it.listDataOrThrow.first() }
                .toSingle()
    }

    fun payNewCard(invoiceId: String): Single<PaymentDto> {
        return rest.payWithNewCard(invoiceId)
                .map { it.listDataOrThrow.first() }
                .toSingle()
    }

    fun payByCash(invoiceId: String): Single<PaymentDto> {
        return rest.payByCash(invoiceId)
                .map { it.listDataOrThrow.first() }
                .toSingle()
    }

    /**
     * Returns whatever `objectOrThrow` yields, typed as Any, rather than a PaymentDto.
     */
    fun payByPromo(invoiceId: String): Single<Any> {
        return rest.payByPromo(invoiceId)
                .map { it.objectOrThrow }
                .toSingle()
    }

    /**
     * Sends the in-app purchase data and signature for server checking; `getInAppValidationStatus`
     * can later query the result by id.
     */
    fun validateInApp(data: String, signature: String): Observable<OneItemResponse<InAppValidationData>> {
        return rest.validateInApp(defQuery, data, signature)
                .errorWhen(ApiError::isOneItemResponseError)
    }

    fun getInAppValidationStatus(id: String): Single<InAppValidationData> {
        return rest.getInAppValidationStatus(defQuery, id)
                .map { it.dataOrThrow }
                .toSingle()
    }

    fun deletePaymentMethod(id: String): Observable<BaseServerResponse> {
        return rest.deletePaymentMethod(defQuery, id)
    }

    companion object {
        /**
         * Used as the page size for every full-list loader and as the limit for the add-on query.
         */
        private val ITEMS_LIMIT_IN_RESPONSE = 100

        /**
         * Mutable so `recreateApi` can swap in a new Retrofit setup, for example after the server
         * URL changes.
         */
        var creator: RetrofitApi<RestApiSubscriptionsInterface> = createApi()

        /**
         * Exposed as a static method so Java callers can rebuild the client without the companion
         * instance.
         */
        @JvmStatic
        fun recreateApi() {
            creator = createApi()
        }

        /**
         * Reads the current ServerUrl value, the error handler and the token client each time it
         * runs, so a new client picks up any change in them.
         */
        fun createApi(): RetrofitApi<RestApiSubscriptionsInterface> {
            return RetrofitApi(ServerUrl.getInstance().value, ApiClient.getErrorHandler(), ApiClient.getTokenClient(), RestApiSubscriptionsInterface::class.java)
        }

        /**
         * Calls `creator.create()` on every read, so each request uses whichever creator is
         * current.
         */
        val rest: RestApiSubscriptionsInterface
            get() = creator.create()

        /**
         * A getter, so every read calls `ApiUtils.getDefQuery()` again rather than keeping one
         * stored map.
         */
        private val defQuery: MutableMap<String, String>
            get() = ApiUtils.getDefQuery()
    }
}
