/*
 * Declares the subscription and payment endpoints for a Retrofit RestAdapter, each returning an rx
 * Observable that sends its request when subscribed. The payment routes take an invoice id, such
 * as the one in a createInvoices answer, while getPayments reads a payment by its own id. In-app
 * purchases use a pair of calls: one submits the purchase, the other reads its validation status
 * by id. Each query map entry becomes one query parameter.
 */
package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.ExternalPaymentForm
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.dto.NestedProductDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import retrofit.client.Response
import retrofit.http.DELETE
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query
import retrofit.http.QueryMap
import rx.Observable

/**
 * Retrofit 1 interface for subscriptions, products, invoices and payments.
 */
interface RestApiSubscriptionsInterface {

    @GET("/v1/user/subscriptions")
    fun getSubscriptions(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<SubscriptionDto>>

    /**
     * Returns the raw Retrofit Response rather than a parsed wrapper, so subscribers read the
     * status from it themselves.
     */
    @DELETE("/v1/user/subscriptions/{id}")
    fun unsubscribe(@QueryMap queryMap: Map<String, String>, @Path("id") subscriptionId: String): Observable<Response>

    /**
     * Resource ids are sent as a repeated parameter.
     */
    @GET("/v1/products")
    fun getProducts(
        @Query("add_on_id") addOnId: String? = null,
        @Query("id") id: String? = null,
        @Query("resource_ids") resourceIds: List<String>? = null,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ListItemsResponse<ProductDto>>

    /**
     * Offset and limit count items, as in the other list calls, so this suits AllItemsLoaderImpl
     * as its page function.
     */
    @GET("/v1/subscription_plans")
    fun getSubscriptionPlans(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ProductDto>>

    /**
     * Uses the same path as getSubscriptionPlans; with a null promo id Retrofit drops the
     * parameter, and the request matches that call exactly.
     */
    @GET("/v1/subscription_plans")
    fun getSubscriptionPromoPlans(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("promo_id") promoId: String?): Observable<ListItemsResponse<ProductDto>>

    /**
     * The types string is sent as given, so any list format is the caller's to build.
     */
    @GET("/v1/featured_products")
    fun featuredProducts(@Query("offset") offset: Int, @Query("limit") limit: Int, @Query("types") types: String): Observable<ListItemsResponse<FeaturedProductDto>>

    /**
     * A null promo id is left out of the query, giving the plain product lookup.
     */
    @GET("/v1/featured_products/{id}")
    fun featuredProductById(@Path("id") productId: String, @Query("promo_id") promoId: String?): Observable<OneItemResponse<FeaturedProductDto>>

    @GET("/v1/plans/{id}/conflicts")
    fun getConflictPlans(@Path("id") planId: String): Observable<ListItemsResponse<NestedProductDto>>

    @GET("/v1/user/payment_methods")
    fun getPaymentMethods(@QueryMap queryMap: Map<String, String>): Observable<ListItemsResponse<PaymentMethodData>>

    @DELETE("/v1/user/payment_methods/{id}")
    fun deletePaymentMethod(@QueryMap queryMap: Map<String, String>, @Path("id") id: String): Observable<BaseServerResponse>

    @GET("/v1/plans/{id}/external_payment_form")
    fun getExternalPayment(@QueryMap queryMap: Map<String, String>, @Path("id") planId: String): Observable<OneItemResponse<ExternalPaymentForm>>

    /**
     * The plan, the payment method type and the promo code travel in the query.
     */
    @POST("/v1/user/invoices")
    fun createInvoices(@QueryMap queryMap: Map<String, String>): Observable<OneItemResponse<InvoiceData>>

    @POST("/v1/user/invoices/{id}/payments/operator")
    fun payOperator(@Path("id") invoiceId: String): Observable<ListItemsResponse<PaymentDto>>

    @POST("/v1/user/invoices/{id}/payments/mellat")
    fun payMellat(@Path("id") invoiceId: String): Observable<ListItemsResponse<PaymentDto>>

    @FormUrlEncoded
    @POST("/v1/user/invoices/{id}/payments/card")
    fun payWithExistingCard(@Path("id") invoiceId: String, @Field("payment_method_id") paymentMethodId: String): Observable<ListItemsResponse<PaymentDto>>

    @POST("/v1/user/invoices/{id}/payments/new_card")
    fun payWithNewCard(@Path("id") invoiceId: String): Observable<ListItemsResponse<PaymentDto>>

    @POST("/v1/user/invoices/{id}/payments/cash")
    fun payByCash(@Path("id") invoiceId: String): Observable<ListItemsResponse<PaymentDto>>

    /**
     * Decodes as OneItemResponse<Any>, so the item has no declared type and callers can rely only
     * on the wrapper.
     */
    @POST("/v1/user/invoices/{id}/payments/promo")
    fun payByPromo(@Path("id") invoiceId: String): Observable<OneItemResponse<Any>>

    @GET("/v1/user/payments/{id}")
    fun getPayments(@Path("id") paymentId: String): Observable<ListItemsResponse<PaymentDto>>

    /**
     * Data and signature go in a form body while the map adds query parameters; the validation
     * status is read back through getInAppValidationStatus.
     */
    @FormUrlEncoded
    @POST("/v1/user/in_app_purchases")
    fun validateInApp(@QueryMap queryMap: Map<String, String>, @Field("data") data: String, @Field("signature") signature: String): Observable<OneItemResponse<InAppValidationData>>

    @GET("/v1/user/in_app_purchases/{id}")
    fun getInAppValidationStatus(@QueryMap queryMap: Map<String, String>, @Path("id") id: String): Observable<OneItemResponse<InAppValidationData>>
}
