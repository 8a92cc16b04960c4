/*
 * Shows one promo code with a description of what it grants, followed by the products it applies
 * to. showState fills in the code and description every time, but rebuilds the product list only
 * when the products state holds content. Each product row shows its first plan's price, with the
 * regular price struck through when the promo price differs, and a click opens that product's page
 * together with the promo.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.PageUtil
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.v3.contract.PromoProductsPage
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.PromoCodeItem.PromoItemType
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.presenter.PromoProductsPagePresenter
import com.talnemex.widgets.BaseImageView

class PromoProductsPageView(
    val activity: Activity,
    val progress: View,
    val promoText: TextView,
    val promoDescription: TextView,
    val productsList: RecyclerView
) : MvpView<PromoProductsPagePresenter>(), PromoProductsPage.View {
    init {
        // The list needs a layout manager before it can show any rows.
        productsList.layoutManager = LinearLayoutManager(productsList.context)
    }

    override fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>) {
        progress.setVisible(products is MayOfflineOrLoading.Loading)

        promoText.text = promoCode.code
        promoDescription.text = when (promoCode.type) {
            // A code without a duration gets an empty duration in the text.
            PromoItemType.FREE_ACCESS_PROMO -> resources.getString(R.string.promo_free_access_info, promoCode.duration?.formatted.orEmpty())
            PromoItemType.DISCOUNT_PROMO -> resources.getString(R.string.promo_discount_info, promoCode.discount.toString())
            else -> ""
        }

        // While loading or offline, the previous list stays as it was.
        if (products is MayOfflineOrLoading.Content) {
            showProducts(products.content, promoCode)
        }
    }

    private fun showProducts(products: List<ProductItem>, promo: PromoCodeItem) {
        // An empty product list hides the list view.
        productsList.setVisible(!products.isEmpty())

        // A new adapter is set on every content state, so all rows are rebound.
        productsList.adapter = RecycleAdapterImpl(products, {
            inflate(R.layout.item_product_promo).apply {
                // The strike-through is set once per inflated row, because the same field is
                // reused for every item bound to that row.
                findViewById<TextView>(R.id.oldPrice).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            }
        }, { view, item ->
            view.findViewById<TextView>(R.id.title).text = item.name
            view.findViewById<BaseImageView>(R.id.icon).setImageEntity(item.images)
            // Cleared first because rows are recycled; without this, an item with no plans would
            // show the previous item's prices.
            view.findViewById<TextView>(R.id.price).text = null
            view.findViewById<TextView>(R.id.oldPrice).text = null
            item.productPlans.plans.firstOrNull()?.let { plan ->
                if (plan.hasDifferentPromoPrice()) {
                    view.findViewById<TextView>(R.id.price).text = plan.promoPhase?.minFormattedPrice
                    view.findViewById<TextView>(R.id.oldPrice).text = plan.formattedPrice
                } else {
                    view.findViewById<TextView>(R.id.price).text = plan.formattedPrice
                }
            }

            view.setOnClickListener { PageUtil.showProductPage(item, promo) }
        })
    }
}
