/*
 * Shows the products that unlock one playable content item: the item from the intent goes to a
 * presenter, and the view is built over the layout's list, loading indicator and no-products
 * views.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.kotlin.extensions.intent.getSerializable
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProductsByContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.presenter.ProductsByContentPresenter
import com.talnemex.v3.view.ProductsByContentView

/**
 * The products that give access to a piece of content ("item"), to see or buy.
 */
class ProductsByContentActivity : MvpActivity<ProductsByContentPresenter, ProductsByContent.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.payment_options)
    }

    /**
     * Reads the PlayableContentInfo sent as extra "item"; if the extra is missing or null, the !!
     * throws while the presenter is created.
     */
    override fun createMvpPresenter() = ProductsByContentPresenter(intent.getSerializable<PlayableContentInfo>("item")!!)

    override fun createMvpView(): ProductsByContent.View {
        // The layout must be set before the findViewById calls below, or they find none of these
        // views.
        setContentView(R.layout.activity_products_by_content)
        return ProductsByContentView(
                this,
                findViewById<RecyclerView>(R.id.list),
                findViewById<View>(R.id.loadingIndicator),
                findViewById<View>(R.id.noProductsAvailable)
        )
    }
}
