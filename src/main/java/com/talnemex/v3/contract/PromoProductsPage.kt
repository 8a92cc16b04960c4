/*
 * Products of a promo code: the view shows the code with its products, which may be offline or
 * loading.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem

object PromoProductsPage {
    interface View {
        fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>)
    }

    interface Presenter
}
