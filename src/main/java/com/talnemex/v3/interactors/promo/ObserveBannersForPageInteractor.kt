/*
 * Emits the page's banners as a BannersList whose currentIndex advances every five seconds, or
 * null when the page has no banners. interact fetches through RxSingleCache, wraps a non-empty
 * result and switches into the auto-scroll stream. onBannersScrollTo pushes a user-chosen index
 * into that stream, which restarts the countdown from there. lastCurrentIndex is shared by both
 * paths, so a new subscription resumes at the last shown banner.
 */
package com.talnemex.v3.interactors.promo

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.BannersList
import rx.Observable
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ObserveBannersForPageInteractor(pageId: String) :
    ObservableInteractor<Any?, NoParams> {

    companion object {
        /**
         * Seconds between automatic advances, and also the wait after a manual scroll before the
         * next advance.
         */
        private const val autoScrollIntervalSec = 5L
    }

    /**
     * Updated by manual scrolls and timer ticks alike; it seeds onIndexChanged on every new
     * subscription.
     */
    private var lastCurrentIndex = 0
    /**
     * Indices sent while nobody subscribes are lost, which is why lastCurrentIndex is kept as
     * well.
     */
    private val onIndexChanged = PublishSubject.create<Int>()
    private val getBanners = GetBannersForPageInteractor()

    private val getBannersCache = RxSingleCache { getBanners.interact(pageId) }

    /**
     * An empty fetch maps to null, and switchMap then emits that null once instead of starting a
     * timer.
     */
    override fun interact(params: NoParams): Observable<Any?> = getBannersCache.get()
        .toObservable()
        .map { banners -> BannersList(banners).takeIf { banners.isNotEmpty() } }
        .switchMap { bannersList ->
            bannersList?.let { observeAutoScrolledBannersList(it) } ?: Observable.just(bannersList)
        }

    fun onBannersScrollTo(newIndex: Int) {
        lastCurrentIndex = newIndex
        onIndexChanged.onNext(newIndex)
    }

    private fun observeAutoScrolledBannersList(bannersList: BannersList) =
        onIndexChanged.startWith(lastCurrentIndex).distinctUntilChanged()
            .switchMap { localIndex ->
                var internalIndex = localIndex
                // A new index from upstream cancels the running timer through switchMap. Example
                // with 3 banners and index 1: it emits 1, then 2, 0, 1 five seconds apart.
                Observable.timer(autoScrollIntervalSec, TimeUnit.SECONDS).repeat()
                    .map {
                        internalIndex++
                        if (internalIndex >= bannersList.items.size) {
                            // The index reaches items.size and wraps back to the first banner.
                            internalIndex = 0
                        }
                        return@map internalIndex
                    }
                    .startWith(internalIndex)
            }
            .distinctUntilChanged()
            .map {
                // Ticks update the stored index directly, not through onIndexChanged, so the timer
                // chain is not restarted.
                lastCurrentIndex = it
                bannersList.copy(currentIndex = it)
            }
}
