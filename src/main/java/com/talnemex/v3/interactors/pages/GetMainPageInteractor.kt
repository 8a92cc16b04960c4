package com.talnemex.v3.interactors.pages

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PageItem
import rx.Single

/**
 * The page the app opens on: the first of the pages the server defines. Fails when there is none.
 */
class GetMainPageInteractor : SingleInteractor<PageItem, NoParams> {
    private val getPages = GetApiDefinedPagesListInteractor()

    override fun interact(params: NoParams): Single<PageItem> =
            getPages.interact(params).map { pages ->
                pages.firstOrNull() ?: throw NoSuchElementException("No pages")
            }
}
