/*
 * Renders the disable-ads screen as a product list plus subscribed, loading and empty-list
 * indicators, all driven by one State value from the presenter. Closing finishes the activity.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.DisableAdsScreen
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.viewholders.ProductViewHolder

class DisableAdsScreenView(
        private val activity: Activity,
        private val list: RecyclerView,
        private val subscribedLabel: View,
        private val loadingIndicator: View,
        private val noProductsLabel: View
) : MvpView<DisableAdsScreen.Presenter>(), DisableAdsScreen.View {
    /**
     * Each product row gets two callbacks, for details and for starting payment. Both go through
     * presenter?, so taps are ignored while no presenter is attached.
     */
    private val adapter = DiffAdapter().apply {
        register(ProductItem::class, R.layout.item_product_v2, false, { view ->
            ProductViewHolder(view, { presenter?.showDetails(it) }, { presenter?.startPaymentFlow(it) })
        }, null)
    }
    override val paymentFlowView = PaymentFlowView(activity)

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    override fun renderState(state: DisableAdsScreen.State) {
        // Only AvailableInProducts carries products. Every other state passes an empty list, which
        // clears the rows.
        adapter.showItems((state as? DisableAdsScreen.State.AvailableInProducts)?.products ?: emptyList())
        subscribedLabel.setVisible(state == DisableAdsScreen.State.Subscribed)
        loadingIndicator.setVisible(state == DisableAdsScreen.State.Loading)
        // Shown only for AvailableInProducts with an empty list. Loading also leaves no rows but
        // keeps this label hidden.
        noProductsLabel.setVisible((state as? DisableAdsScreen.State.AvailableInProducts)?.products?.isEmpty() == true)
    }

    override fun close() {
        // Skips finish() if the activity is already finishing, so repeated close calls are
        // harmless.
        activity.takeIf { !it.isFinishing }?.finish()
    }
}
