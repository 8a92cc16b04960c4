package com.talnemex.v3.interactors.promo

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ShortBannerItem
import rx.Single

/**
 * All the banners of the page with the given id.
 */
class GetBannersForPageInteractor : SingleInteractor<List<ShortBannerItem>, String> {
    override fun interact(params: String): Single<List<ShortBannerItem>> =
        Api().getAllBanners(params).map { banners -> banners.map { ShortBannerItem.fromDto(it) } }
}
