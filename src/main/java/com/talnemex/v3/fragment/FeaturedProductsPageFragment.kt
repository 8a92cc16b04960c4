/*
 * Lists the featured products chunk by chunk, using the generic list presenter fed by the
 * featured-products interactor with default pagination.
 */
package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.products.GetFeaturedProductsInteractor
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.presenter.ItemsListPresenter

/**
 * The list of featured products; a product opens its details.
 */
class FeaturedProductsPageFragment : ItemsListPageFragment<ItemsListPresenter>(R.string.empty_list) {

    /**
     * The title is the name of the PageItem passed as "item"; without one, the page has no title.
     */
    override val pageTitle: String? get() = (arguments?.getSerializable("item") as? PageItem)?.name

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(GetFeaturedProductsInteractor(), PaginationParams())
    }
}
