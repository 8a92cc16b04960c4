/*
 * Screen for typing a promo code: the presenter handles the code and navigation, while the view
 * wraps the progress indicator, the input layout that can show errors, and the activate button.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoCodePagePresenter
import com.talnemex.v3.view.PromoCodePageView

/**
 * Entering a promo code; a valid one leads to the products it applies to.
 */
class PromoCodeActivity : MvpActivity<PromoCodePagePresenter, PromoCodePageView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.promo_code)
    }

    /**
     * The presenter is given a router tied to this activity, so navigation after a code is
     * accepted starts from the presenter.
     */
    override fun createMvpPresenter() = PromoCodePagePresenter(RouterImpl(this, true))

    override fun createMvpView(): PromoCodePageView {
        setContentView(R.layout.activity_promo_code)
        return PromoCodePageView(
                this,
                findViewById<View>(R.id.progress),
                findViewById<TextInputLayout>(R.id.promoCode),
                findViewById<View>(R.id.activate)
        )
    }
}
