/*
 * Emits whether ads should be shown. It emits false when the ads_enabled resource is off. It emits
 * true when the cached set of add-on product ids is empty. Otherwise it recomputes the value on
 * each subscriptions change by matching the subscriptions against those ids.
 */
package com.talnemex.ad

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.payments.SubscriptionsManager
import rx.Observable

class ObserveAdEnabledInteractor : ObservableInteractor<Boolean, NoParams> {
    private val adEnabled = TvApplication.getInstance().resources.getBoolean(R.bool.ads_enabled)
    private val productIdsWithAddOnCache = RxSingleCache(true, getSingle = ProductIdsWithAddOnLoader)

    /**
     * distinctUntilChanged drops repeated values, so subscribers see only changes.
     */
    override fun interact(params: NoParams): Observable<Boolean> = if (adEnabled) productIdsWithAddOnCache.get().toObservable()
        .flatMap { productIds -> if (productIds.isEmpty()) Observable.just(true) else checkSubscription(productIds) }
        .distinctUntilChanged()
    else Observable.just(false)

    private fun checkSubscription(productIds: Set<String>): Observable<Boolean> =
            SubscriptionsManager.observeSubscriptionsChanged()
                .flatMap(SubscriptionsChangedLoader)
                .map(AddOnSubscriptionMapper(productIds))
                .onErrorReturn { false }
}
