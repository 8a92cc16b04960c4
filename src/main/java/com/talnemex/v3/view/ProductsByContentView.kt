package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProductsByContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.viewholders.ProductViewHolder

/**
 * The products that give access to a piece of content: a row opens the product, its button buys it.
 * Loading shows until the products come; an empty answer says there are none.
 */
class ProductsByContentView(
        activity: Activity,
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val noProductsLabel: View
) : MvpView<ProductsByContent.Presenter>(), ProductsByContent.View {

    private val adapter = DiffAdapter().apply {
        register(ProductItem::class, R.layout.item_product_v2, false, { view ->
            ProductViewHolder(view, { presenter?.showDetails(it) }, { presenter?.startPaymentFlow(it) })
        }, null)
    }

    override val paymentFlowView = PaymentFlowView(activity)

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        loadingIndicator.setVisible(true)
        noProductsLabel.setVisible(false)
    }

    override fun showProducts(products: List<ProductItem>) {
        loadingIndicator.setVisible(false)
        noProductsLabel.setVisible(products.isEmpty())
        adapter.showItems(products)
    }
}
