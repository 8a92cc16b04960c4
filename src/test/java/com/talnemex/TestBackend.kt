package com.talnemex

import com.talnemex.api.Api
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiClient
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.ApiUser
import com.talnemex.api.ServerUrl
import com.talnemex.stubs.server.BackendStub
import com.talnemex.stubs.server.Subscription
import com.talnemex.v3.activity.AuthScreens
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Starts the backend stand-in on 127.0.0.1 and points the app's server setting at it, signed
 * out.
 */
object TestBackend {
    private const val MONTH_MS = 30 * 24 * 3600 * 1000L

    fun start(): BackendStub {
        val backend = BackendStub().start()
        ServerUrl.getInstance().value = backend.url
        Api.recreate()
        ApiAuth.recreate()
        ApiUser.recreate()
        ApiSubscriptions.recreateApi()
        if (ApiClient.getTokenAuthenticator().isUserAuthorized) ApiClient.getTokenAuthenticator().cleanAccessToken()
        return backend
    }

    /**
     * Makes work handed to the main thread run at once on the thread that hands it over, so a
     * test can block on results that the app delivers on the main thread. Undone by [stop].
     */
    fun runMainThreadWorkAtOnce() {
        RxAndroidPlugins.getInstance().reset()
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler() = Schedulers.immediate()
        })
        AndroidSchedulers.reset()
    }

    /**
     * What only a paying gateway gives, which the stand-in never does: the seeded user subscribed
     * to [planId] for 30 days.
     */
    fun subscribe(backend: BackendStub, planId: String) {
        val billing = backend.billing
        val (product, plan) = billing.plan(planId)!!
        billing.subscriptions += Subscription("subscription-$planId", backend.accounts.account(AuthScreens.PHONE)!!, product, plan,
                billing.phaseJson(billing.evergreen(plan)), System.currentTimeMillis() + MONTH_MS, true)
    }

    /**
     * Makes the stand-in's gateway pay each new payment at once: its invoice is paid, its promo
     * code used and its user subscribed to the plan, on the promo's phase when it has one.
     */
    fun payAtOnce(backend: BackendStub) {
        val billing = backend.billing
        billing.gateway = { payment ->
            val invoice = payment.invoice
            payment.status = "paid"
            invoice.status = "paid"
            invoice.promo?.let { invoice.account.usedPromoIds += it.id }
            val phase = invoice.promo?.let { billing.phaseJson(billing.promoPhase(invoice.plan, it), listOf(it.id)) }
                    ?: billing.phaseJson(billing.evergreen(invoice.plan))
            billing.subscriptions += Subscription(payment.id, invoice.account, invoice.product, invoice.plan, phase,
                    System.currentTimeMillis() + MONTH_MS, invoice.promo == null)
        }
    }

    fun stop(backend: BackendStub) {
        backend.stop()
        RxAndroidPlugins.getInstance().reset()
        AndroidSchedulers.reset()
    }
}
