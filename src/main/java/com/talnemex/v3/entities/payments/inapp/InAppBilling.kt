/*
 * Launches subscription purchases through one lazily created Play Billing client and sends each
 * resulting purchase to PaymentsManager for server validation. Every client operation goes through
 * runOnUiWithConnectedService, which posts to the UI thread, starts the connection through
 * connectAndCheckStatus and runs the task only when setup answers OK. startPayment records the
 * chosen product and plan in pendingPayments under the SKU, so the purchase listener or a later
 * purchase query can pass them along with the purchase. At startup and on each user change,
 * existing subscriptions are queried and validated once per profile id, and the last finished id
 * is kept in a preference.
 */
package com.talnemex.v3.entities.payments.inapp

import android.support.annotation.UiThread

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.talnemex.api.HttpError
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.ConnectionManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.ThreadUtils
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.payments.InAppPaymentMethod

import java.util.concurrent.ConcurrentHashMap

import rx.Completable
import rx.Subscription

object InAppBilling {
    // Validates purchases reported by the billing flow
    private val listener = PurchasesUpdatedListener { responseCode, purchases ->
        LogTv.d(this, "onPurchasesUpdated", responseCode)
        // Only OK results are handled, so cancelled or failed flows leave their pending entry in
        // the map.
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Removing the entry hands its product and plan to exactly one validation, and a
            // second report for the same SKU gets null.
            purchases?.forEach { purchase ->
                validateInApp(purchase, pendingPayments.remove(purchase.sku)).subscribeBy { }
            }
        }
    }

    /**
     * Created on the first connect and reused after that; disconnect clears it only when it is
     * ready.
     */
    private var clientInternal: BillingClient? = null

    /**
     * Persisted id of the profile whose purchases last finished validation; empty means none.
     */
    private val lastValidatedUser = StringPreference("last_user_with_checked_inapp")
    /**
     * Null until the first availability check answers, then true or false.
     */
    private var billingServiceAvailable: Boolean? = null
    private var availabilityCheckSubscription: Subscription? = null

    /**
     * Product and plan chosen in startPayment, keyed by SKU and removed when a purchase with that
     * SKU is validated.
     */
    private val pendingPayments = ConcurrentHashMap<String, Processing>()

    /**
     * startWith checks the current profile at once; the filter skips the check when no user was
     * ever validated and nobody is authorized, and distinctUntilChanged keeps the same profile id
     * from being validated twice in a row.
     */
    init {
        AuthStatus
            .observeUserChanges()
            .startWith(System.currentTimeMillis())
            .filter { !lastValidatedUser.value.isNullOrEmpty() || TokenAuthenticator.getInstance().isUserAuthorized }
            .switchMap { ProfileCache.currentProfile.toObservable() }.map { it.id }.distinctUntilChanged()
            .subscribeBy { validatePurchasesForUser(it) }
    }

    /**
     * False both while the check is unfinished and after it failed.
     */
    fun getServiceAvailable() = billingServiceAvailable == true

    fun checkServiceBillingAvailabilityIfNeeded() {
        // Runs at most one check, guarded by both the subscription and the still-unknown result.
        if (availabilityCheckSubscription == null && billingServiceAvailable == null) {
            availabilityCheckSubscription = ConnectionManager.getInstance()
                .waitUntilOnline()
                .subscribeBy {
                    ThreadUtils.postOnUiThread {
                        connectAndCheckStatus { _, responseCode ->
                            billingServiceAvailable =
                                responseCode == BillingClient.BillingResponse.OK
                            // A client that failed setup is released.
                            if (billingServiceAvailable != true) {
                                disconnect()
                            }
                        }
                    }
                }
        }
    }

    fun startPayment(
        product: ProductItem,
        plan: PlanItem,
        method: InAppPaymentMethod
    ) {
        val activity = LastStartedActivityLink.getActivity()
        // The billing flow needs a live activity, and without one the call does nothing.
        if (activity != null && !activity.isFinishing) {
            runOnUiWithConnectedService { client ->
                val flowParams = BillingFlowParams.newBuilder()
                    .setSku(method.product)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()

                // Stored before launching so the listener can match the result by SKU.
                pendingPayments[method.product] = Processing(product, plan)
                val result = client.launchBillingFlow(activity, flowParams)
                LogTv.d(this@InAppBilling, "startPayment", result)
            }
        }
    }

    fun disconnect() {
        LogTv.d(this, "disconnect")
        // A client that is not ready yet is neither ended nor cleared.
        if (clientInternal?.isReady == true) {
            clientInternal?.endConnection()
            clientInternal = null
        }
    }

    fun forceValidatePruchases() {
        ProfileCache.currentProfile.subscribeBy { profile ->
            lastValidatedUser.resetDefault()
            validatePurchasesForUser(profile.id)
        }
    }

    internal fun validatePurchasesForUser(userId: String) {
        // Empty ids and the profile already validated are skipped.
        if (userId != "" && userId != lastValidatedUser.value) {
            // Each owned subscription is validated and consumed after success; a 422 response also
            // marks the user done, while other errors leave it to be tried on the next trigger.
            runOnUiWithConnectedService { client ->
                client.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList?.forEach { purchase ->
                    validateInApp(purchase, pendingPayments.remove(purchase.sku))
                        .doOnCompleted { client.consumeAsync(purchase.purchaseToken) { _, _ -> } }
                        .subscribeBy({
                            (it as? HttpError)?.let { if (it.status == 422) lastValidatedUser.value = userId }
                        }, {
                            // The user counts as done only once no started payment is still
                            // waiting, so a flow without a matching purchase keeps it open.
                            if (pendingPayments.isEmpty()) {
                                lastValidatedUser.value = userId
                            }
                        })
                }
            }
        }
    }

    /**
     * Product and plan are null when no entry for this SKU was pending, and the server gets only
     * the purchase JSON and signature.
     */
    internal fun validateInApp(purchase: Purchase, pending: Processing?): Completable {
        LogTv.d(this, "validateInApp", purchase.sku)
        return PaymentsManager.validateInApp(
                purchase.originalJson,
                purchase.signature,
                pending?.product,
                pending?.plan)
    }

    private fun runOnUiWithConnectedService(task: (BillingClient) -> Unit) =
        ThreadUtils.postOnUiThread {
            connectAndCheckStatus { client, responseCode ->
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // On any other response code the task is dropped without notice.
                    task(client)
                }
            }
        }

    @UiThread
    internal fun connectAndCheckStatus(checkStatus: (BillingClient, Int) -> Unit) {
        // startConnection is called on every use, even when the cached client is already
        // connected.
        val client = clientInternal ?: createClient().also { clientInternal = it }
        client.startConnection(
                object : BillingClientStateListener {
                    override fun onBillingSetupFinished(@BillingClient.BillingResponse responseCode: Int) {
                        LogTv.d(
                            this@InAppBilling,
                            "onBillingSetupFinished",
                            "responseCode",
                            responseCode
                        )
                        checkStatus(client, responseCode)
                    }

                    // Only logged, and the next operation reconnects through this method.
                    override fun onBillingServiceDisconnected() {
                        LogTv.d(this@InAppBilling, "onBillingServiceDisconnected")
                    }
                })
    }

    private fun createClient(): BillingClient {
        // The application context and the shared purchase listener are used for every client.
        return BillingClient.newBuilder(TvApplication.getInstance()).setListener(listener).build()
    }

    internal class Processing(val product: ProductItem, val plan: PlanItem)
}
