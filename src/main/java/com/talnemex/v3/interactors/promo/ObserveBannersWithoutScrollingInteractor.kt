/*
 * Emits the page's banners fetched through RxSingleCache as one BannersList, with no
 * auto-scrolling.
 */
package com.talnemex.v3.interactors.promo

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.BannersList
import rx.Observable

class ObserveBannersWithoutScrollingInteractor(
    private val pageId: String
) : ObservableInteractor<Any?, NoParams> {

    private val getBanners = GetBannersForPageInteractor()

    private val getBannersCache = RxSingleCache { getBanners.interact(pageId) }

    /**
     * Null rather than an empty BannersList lets ObservePromoPageHeadersInteractor drop the banner
     * row through filterNotNull.
     */
    override fun interact(params: NoParams): Observable<Any?> = getBannersCache.get()
        .toObservable()
        .map { banners -> BannersList(banners).takeIf { banners.isNotEmpty() } }
}
