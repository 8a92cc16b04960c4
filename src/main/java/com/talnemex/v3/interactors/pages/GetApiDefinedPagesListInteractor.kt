package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PageItem
import rx.Single

/**
 * The pages the server defines, in its order; loaded once and shared.
 */
class GetApiDefinedPagesListInteractor : SingleInteractor<List<PageItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<PageItem>> = ApiDefinedPagesCache.get()
}
