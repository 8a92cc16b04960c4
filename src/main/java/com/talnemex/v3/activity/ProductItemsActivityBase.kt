/*
 * Base for list screens showing one product's items. The product NamedItem comes from the "item"
 * extra; its name becomes the title and its id feeds ProductItemsParams. Those params go to the
 * chunk interactor each subclass supplies, which drives ItemsListPresenter.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

abstract class ProductItemsActivityBase : MvpActivity<ItemsListPresenter, ItemsListView>() {
    /**
     * Requires a NamedItem under "item"; the plain cast throws when it is missing or of another
     * type.
     */
    private val product: NamedItem by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = product.name
    }

    protected abstract fun getInteractor(): GetChunkInteractor<ProductItemsParams, out Any>

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(getInteractor(), ProductItemsParams(product.id))
    }

    override fun createMvpView(): ItemsListView {
        // The layout must be set before the findViewById calls below can find the grid, indicator
        // and label.
        setContentView(R.layout.activity_simple_list)
        return ItemsListView(
            findViewById(R.id.grid),
            findViewById(R.id.loadingIndicator),
            findViewById(R.id.offlineLabel),
            RouterImpl(this, true)
        )
    }
}
