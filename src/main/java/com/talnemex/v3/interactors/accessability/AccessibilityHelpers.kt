package com.talnemex.v3.interactors.accessability

import com.talnemex.api.Api
import com.talnemex.cache.ProfileCache
import com.talnemex.data.SecuritySettingsData
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.WatchAvailabilityState
import rx.Observable
import rx.functions.Func1
import rx.functions.Func2
import java.util.concurrent.TimeUnit

/** The age asked for content that may be inappropriate for children. */
internal const val ADULT_AGE = 18

/**
 * Without an accepted EULA the viewer is shown the agreement with its links.
 */
internal object EulaConfigMapper : Func1<ConfigItem, WatchAvailabilityState> {
    override fun call(config: ConfigItem): WatchAvailabilityState =
            WatchAvailabilityState.EulaAcceptanceRequired(
                    SentenceWithLinksFactory.getInstance().createSignInLicenseSentence(config)
            )
}

/**
 * Content that may be inappropriate: a kid profile under parental control never plays it; anyone
 * else confirms being an adult once, and then the usual access checks apply.
 */
internal class SecuritySettingsMapper(
        private val interactor: ObserveWatchAvailabilityStateInteractor,
        private val content: PlayableContentInfo
) : Func1<SecuritySettingsData?, Observable<WatchAvailabilityState>> {

    override fun call(settings: SecuritySettingsData?): Observable<WatchAvailabilityState> =
            ProfileCache.currentProfile.toObservable()
                    .map { it.isKid }
                    .onErrorReturn { false }
                    .switchMap { isKid ->
                        if (isKid && settings?.parentalControlEnabled == true) {
                            Observable.just<WatchAvailabilityState>(WatchAvailabilityState.BlockedByAgeRestriction(ADULT_AGE))
                        } else {
                            observeAdultConfirmation().switchMap { adult ->
                                if (adult) interactor.observeAccessibility(content)
                                else Observable.just<WatchAvailabilityState>(WatchAvailabilityState.AdultCheckRequired(ADULT_AGE))
                            }
                        }
                    }

    /** The adult answer is a plain flag of the profile cache, so it is read again every moment. */
    private fun observeAdultConfirmation(): Observable<Boolean> =
            Observable.interval(0, ADULT_FLAG_CHECK_PERIOD_MS, TimeUnit.MILLISECONDS)
                    .map { ProfileCache.adult }
                    .distinctUntilChanged()

    private companion object {
        const val ADULT_FLAG_CHECK_PERIOD_MS = 300L
    }
}

/**
 * Free content is always accessible; other content is checked with the server on every change of
 * subscriptions. A failed check counts as no access.
 */
internal class SubscriptionAccessChecker(private val info: PlayableContentInfo) : Func1<Any?, Observable<Boolean>> {
    override fun call(ignored: Any?): Observable<Boolean> =
            if (info.free) Observable.just(true)
            else Api().checkIsAccessAllowed(info.content)
                    .onErrorReturn { false }
                    .toObservable()
}

/**
 * The watched share of this content out of all known progresses.
 */
internal class WatchPercentMapper(private val info: PlayableContentInfo) : Func1<Map<String, Int>, Int?> {
    override fun call(progresses: Map<String, Int>): Int? = progresses[info.content.id]
}

/**
 * A playable content: asks for the PIN first when needed.
 */
internal object AccessibilityCombiner : Func2<Boolean, Int?, WatchAvailabilityState> {
    override fun call(pinRequired: Boolean, watchedPercents: Int?): WatchAvailabilityState =
            WatchAvailabilityState.ReadyToWatch(pinRequired, watchedPercents)
}

/**
 * The products that sell this very content.
 */
internal object ProductsMapper : Func1<List<ProductDto>, List<ProductItem>> {
    override fun call(list: List<ProductDto>): List<ProductItem> = list.map { ProductItem.fromDto(it) }
}

/**
 * The products that sell only other parts of the same content (another season): offered too, after
 * the relevant ones.
 */
internal object IrrelevantProductsMapper : Func1<List<ProductDto>, List<ProductItem>> {
    override fun call(list: List<ProductDto>): List<ProductItem> = list.map { ProductItem.fromDto(it) }
}
