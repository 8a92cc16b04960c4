/*
 * Builds the account options row from three sources: whether subscription management is available,
 * whether the user has bound cards, and the current profile's formatted phone. The availability
 * flag comes from a cache held in the companion object, so every instance shares one result, and
 * that result is reset whenever the user changes. The cards and profile sources are read afresh on
 * each interact call.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.ApiSubscriptions
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.entities.utils.AuthStatus
import rx.Observable
import rx.Single

class AccountStatusesInteractor : ObservableInteractor<AccountOptions, NoParams> {

    /**
     * combineLatest emits nothing until each of the three sources has emitted once. After that,
     * any change produces a new AccountOptions; for example, the last card being unbound emits it
     * again with myCardsAvailable false.
     */
    override fun interact(params: NoParams): Observable<AccountOptions> =
            Observable.combineLatest(
                    subscriptionsCache.get().toObservable(),
                    hasMyCards(),
                    ProfileCache.currentProfile.toObservable()
            ) { subscriptionsAvailable, myCardsAvailable, profile ->
                AccountOptions(profile.phoneFormatted, subscriptionsAvailable, myCardsAvailable)
            }

    /**
     * A failure while observing cards becomes false rather than an error, so it cannot end the
     * combined stream.
     */
    private fun hasMyCards() = CardsManager.observeBoundCards()
            .map { it.isNotEmpty() }
            .onErrorReturn { false }

    companion object {
        /**
         * The lambda supplies the Single that the cache runs to get its value.
         */
        private val subscriptionsCache: RxSingleCache<Boolean> = RxSingleCache(true) {
            isSubscriptionManagementAvailable()
        }

        init {
            // Cached availability belongs to the current user, so drop it whenever the user changes
            AuthStatus.observeUserChanges().subscribeBy(onNext = { subscriptionsCache.reset() })
        }

        /**
         * Subscriptions can be managed when the server sells any product.
         */
        private fun isSubscriptionManagementAvailable(): Single<Boolean> = ApiSubscriptions().checkIsAnyProductsAvailable()

    }
}
