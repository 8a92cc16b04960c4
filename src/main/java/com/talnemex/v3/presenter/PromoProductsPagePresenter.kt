/*
 * Shows the products for one promo code, fetching them once and keeping the result in state, so a
 * view that attaches again is redrawn without a new request.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.PromoProductsPage
import com.talnemex.v3.interactors.products.GetProductsByPromoCodeInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem

class PromoProductsPagePresenter(
        private val promoCode: PromoCodeItem
): MvpPresenter<PromoProductsPage.View>(), PromoProductsPage.Presenter {
    private val getProductsByPromo = GetProductsByPromoCodeInteractor()
    private var state: MayOfflineOrLoading<List<ProductItem>> = MayOfflineOrLoading.loading()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showState(promoCode, state)
        // Only the initial loading state starts a fetch; once content is stored, later attaches
        // just show it again.
        if (state is MayOfflineOrLoading.Loading) {
            getAndShowPromoProducts()
        }
    }

    private fun getAndShowPromoProducts() {
        getProductsByPromo.invoke(promoCode) {
            // State is set even when no view is attached, so the next attach shows the content.
            state = MayOfflineOrLoading.content(it)
            view?.showState(promoCode, state)
        }
    }
}
