/*
 * Computes a stream of WatchAvailabilityState values for one piece of content by chaining checks.
 * Trailers go straight to the platform check. Other content first passes the auth and EULA gates,
 * then the platform, age and subscription-access checks, and finally the pin and watch-progress
 * checks. Each stage switchMaps on a reactive source, so a new auth, EULA, security-settings or
 * subscriptions-changed emission discards the downstream chain and rebuilds it. The instance
 * remembers the last state with its params and the last content id seen while no pin check was
 * needed, so repeated requests on one instance can resume from those.
 */
package com.talnemex.v3.interactors.accessability

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityState.AuthRequired
import com.talnemex.v3.items.WatchAvailabilityState.Loading
import com.talnemex.v3.items.WatchAvailabilityState.RestrictedForPlatform
import com.talnemex.v3.items.WatchAvailabilityState.SubscriptionRequired
import com.talnemex.v3.items.WatchAvailabilityState.UnpaidSubscription
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class ObserveWatchAvailabilityStateInteractor : ObservableInteractor<WatchAvailabilityState, PlayableContentInfo> {
    /**
     * The previous emission paired with the params it was computed for; it starts as no content
     * with Loading.
     */
    private var lastState: Pair<PlayableContentInfo?, WatchAvailabilityState> = null to Loading
    private var lastContentIdWithVerifiedPin: String? = null

    /**
     * The stream starts with the cached state only when the params equal the cached ones,
     * otherwise with Loading. That start value also passes doOnNext, so every value refreshes the
     * cache before distinctUntilChanged drops repeats.
     */
    override fun interact(params: PlayableContentInfo): Observable<WatchAvailabilityState> =
            (if (params.content.type == PlayableContent.Type.TRAILER)
                observePlatformRestrictions(params)
            else
                observeAuthEulaAndPlatformRestrictions(params))
                    .startWith(lastState.takeIf { it.first == params }?.second ?: Loading)
                    .doOnNext { lastState = params to it }
                    .distinctUntilChanged()

    private fun observeAuthEulaAndPlatformRestrictions(content: PlayableContentInfo): Observable<WatchAvailabilityState> =
            AuthStatus.observeNeedAuth().switchMap { needAuth ->
                if (needAuth && !content.free) {
                    // Auth is enforced only for non-free content; free content falls through to
                    // the other branches.
                    Observable.just(AuthRequired)
                } else if (!TokenAuthenticator.getInstance().isUserAuthorized) {
                    // Auth is not needed here but the user is unauthorized, so EULA acceptance
                    // gates the platform check.
                    observeEulaAcceptance(content)
                } else {
                    observePlatformRestrictions(content)
                }
            }

    private fun observeEulaAcceptance(content: PlayableContentInfo): Observable<WatchAvailabilityState> =
            EulaAcceptedPreference.observe().switchMap { obtained ->
                if (obtained) {
                    observePlatformRestrictions(content)
                } else {
                    // Until the preference emits true, the state comes from the config via
                    // EulaConfigMapper.
                    ConfigManager.getInstance().configAsync.map(EulaConfigMapper)
                }
            }

    private fun observePlatformRestrictions(content: PlayableContentInfo): Observable<WatchAvailabilityState> =
            if (!content.platforms.contains("android")) {
                Observable.just(RestrictedForPlatform(content.platforms))
            } else {
                observeAgeRestrictions(content)
            }

    private fun observeAgeRestrictions(content: PlayableContentInfo): Observable<WatchAvailabilityState> =
            if (content.mayBeInappropriate) {
                // Each settings emission rebuilds the chain through SecuritySettingsMapper, which
                // is given this interactor and the content.
                SecurityManager.observeSecuritySettings().switchMap(SecuritySettingsMapper(this, content))
            } else {
                observeAccessibility(content)
            }

    /**
     * The access check reruns on every subscriptions-changed signal on the io scheduler.
     * distinctUntilChanged keeps an unchanged flag from restarting the pin and progress streams.
     */
    internal fun observeAccessibility(info: PlayableContentInfo): Observable<WatchAvailabilityState> =
            SubscriptionsManager.observeSubscriptionsChanged().observeOn(Schedulers.io())
                    .switchMap(SubscriptionAccessChecker(info))
                    .distinctUntilChanged()
                    .switchMap {
                        if (it) {
                            // Both sources must emit once before AccessibilityCombiner yields a
                            // state; after that, every pin or progress change yields a new one.
                            Observable.combineLatest(
                                    observePinVerificationRequired(info),
                                    observeWatchPercents(info),
                                    AccessibilityCombiner
                            )
                        } else {
                            observeSubscriptionsRequirements(info)
                        }
                    }

    private fun observeWatchPercents(info: PlayableContentInfo): Observable<Int?> =
            if (info.content.type in listOf(PlayableContent.Type.MOVIE, PlayableContent.Type.EPISODE)) {
                WatchProgressCache.observeProgresses(listOf(info.content.id)).map(WatchPercentMapper(info))
            } else {
                // A single null lets combineLatest still fire for types without progress.
                Observable.just<Int?>(null)
            }

    private fun observePinVerificationRequired(info: PlayableContentInfo): Observable<Boolean> =
            if (info.mayBeInappropriate) {
                PinVerificationManager.observeIsPinCheckRequiredForParentalControl().map {
                    if (it) {
                        // The check is waived only for the id last seen while checks were off. For
                        // example, after checks were off on A and then turn on, A reports false
                        // and B reports true.
                        info.content.id != lastContentIdWithVerifiedPin
                    } else {
                        lastContentIdWithVerifiedPin = info.content.id
                        false
                    }
                }
            } else {
                Observable.just(false)
            }

    private fun observeSubscriptionsRequirements(content: PlayableContentInfo): Observable<WatchAvailabilityState> {
        // This is one request per call, not repeated when subscriptions change.
        val relevantPlans = ApiSubscriptions().getProducts(content.idsForProducts).map(ProductsMapper).toObservable()

        // When there are no ids, no request is made and an empty list is emitted, so combineLatest
        // is not blocked.
        val irrelevantProducts = content.idsForIrrelevantProducts.takeIf { it.isNotEmpty() }
                ?.let { ApiSubscriptions().getProducts(content.idsForIrrelevantProducts).map(IrrelevantProductsMapper).toObservable() }
                ?: Observable.just(emptyList<ProductItem>())

        val subscriptions = observeSubscriptions()
        val statuses = PaymentStatusManager.observeProductsStatuses()
        // Statuses accumulate across all emissions of this combined stream.
        var lastStatusesWithTimestamp = HashMap<String, PaymentStatus>()
        return Observable.combineLatest(subscriptions, relevantPlans, irrelevantProducts, statuses) { subscriptions, relevantPlans, irrelevantProducts, (statusesTimestamp, statuses) ->
            // Statuses not newer than the loaded subscriptions are discarded
            if (subscriptions.timestamp >= statusesTimestamp) {
                // The earlier statuses are dropped but the current batch is still added below. For
                // example, subscriptions stamped 100 and a batch stamped 90 leave only that batch.
                lastStatusesWithTimestamp.clear()
            }
            lastStatusesWithTimestamp.putAll(statuses)
            val relevantIds = relevantPlans.map { it.id }.toSet()
            // The first relevant subscription whose last status is Pending or Error, and which is
            // active or accessible without granted access, becomes UnpaidSubscription.
            subscriptions.data.find {
                val status = lastStatusesWithTimestamp[it.product.id]
                it.product.id in relevantIds
                        && (status is PaymentStatus.Pending || status is PaymentStatus.Error)
                        && it.isActiveOrAccessible && !it.isAccessGranted
            }?.let { UnpaidSubscription(it) }
                    ?: subscriptionRequired(relevantIds, relevantPlans, irrelevantProducts, lastStatusesWithTimestamp)
        }
    }

    /**
     * Relevant plans come first, then irrelevant ones not already listed, each tagged with its
     * known status or Idle. If any plan is pending, only the pending ones are returned.
     */
    private fun subscriptionRequired(relevantIds: Set<String>, relevantPlans: List<ProductItem>, irrelevantPlans: List<ProductItem>, statuses: Map<String, PaymentStatus>): SubscriptionRequired =
            SubscriptionRequired(
                    (relevantPlans + irrelevantPlans
                            .filter { it.id !in relevantIds }
                    ).map {
                        val status = statuses[it.id] ?: PaymentStatus.Idle
                        it.copy(status = status)
                    }
                            .let { plans ->
                                plans.filter { it.pending }
                                        .takeIf { it.isNotEmpty() }
                                        ?: plans
                            })

    private fun observeSubscriptions(): Observable<WithTimestamp<List<SubscriptionItem>>> =
            SubscriptionsManager.observeSubscriptionsChanged().switchMap(SubscriptionsLoader)

    private object SubscriptionsLoader : Func1<Any?, Observable<WithTimestamp<List<SubscriptionItem>>>> {
        override fun call(p: Any?): Observable<WithTimestamp<List<SubscriptionItem>>> =
                ApiSubscriptions().getSubscriptions()
                        .map(SubscriptionDtoMapper)
                        .map { it.withCurrentTimestamp() }
                        .toObservable()
    }
}
