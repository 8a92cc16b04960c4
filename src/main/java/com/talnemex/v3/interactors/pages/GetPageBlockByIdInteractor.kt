package com.talnemex.v3.interactors.pages

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PageBlockItem
import rx.Single

/**
 * The block with the given id from any of the server-defined pages; null when there is none.
 */
class GetPageBlockByIdInteractor : SingleInteractor<PageBlockItem?, String> {
    private val getPages = GetApiDefinedPagesListInteractor()

    override fun interact(params: String): Single<PageBlockItem?> =
        getPages.interact(NoParams()).map { pages ->
            pages.asSequence().flatMap { it.blocks.asSequence() }.firstOrNull { it.id == params }
        }
}
