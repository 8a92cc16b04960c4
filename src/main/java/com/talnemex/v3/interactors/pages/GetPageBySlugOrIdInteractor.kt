package com.talnemex.v3.interactors.pages

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PageItem
import rx.Single

/**
 * The server-defined page whose id or slug is the given text; null when there is none.
 */
class GetPageBySlugOrIdInteractor : SingleInteractor<PageItem?, String> {
    private val getPages = GetApiDefinedPagesListInteractor()

    override fun interact(params: String): Single<PageItem?> =
        getPages.interact(NoParams()).map { pages ->
            pages.firstOrNull { it.id == params } ?: pages.firstOrNull { it.slug == params }
        }
}
