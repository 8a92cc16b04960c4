/*
 * Lists the products that one promo code applies to: the PromoCodeItem from the intent goes to the
 * presenter, and the view fills a progress indicator, the promo text and description, and the
 * product list.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.intent.getSerializable
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.presenter.PromoProductsPagePresenter
import com.talnemex.v3.view.PromoProductsPageView

/**
 * The products a promo code ("item") applies to.
 */
class PromoProductsActivity : MvpActivity<PromoProductsPagePresenter, PromoProductsPageView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.promo_code)
    }

    /**
     * Extra "item" must hold a PromoCodeItem; if it is missing or null, the !! throws while the
     * presenter is created.
     */
    override fun createMvpPresenter() = PromoProductsPagePresenter(intent.getSerializable<PromoCodeItem>("item")!!)

    override fun createMvpView(): PromoProductsPageView {
        setContentView(R.layout.activity_promo_products)
        return PromoProductsPageView(
                this,
                findViewById<View>(R.id.progress),
                findViewById<TextView>(R.id.promoText),
                findViewById<TextView>(R.id.promoDescription),
                findViewById<RecyclerView>(R.id.list)
        )
    }
}
