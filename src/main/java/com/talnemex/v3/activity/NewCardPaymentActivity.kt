/*
 * An activity for paying with a new card. It builds its presenter from an IndirectPaymentItem
 * passed in the launch intent, inflates its layout and hands the widgets it finds to
 * NewCardPaymentView. The base onCreate creates both the presenter and the view before the title
 * is set here.
 */
package com.talnemex.v3.activity

import android.os.Bundle

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.NewCardPaymentPresenter
import com.talnemex.v3.view.NewCardPaymentView
import com.talnemex.widgets.ExtendedWebView

class NewCardPaymentActivity : MvpActivity<NewCardPaymentPresenter, NewCardPayment.View>() {
    companion object {
        /**
         * The caller must put a Serializable IndirectPaymentItem under this key, because the
         * non-null cast in createMvpPresenter throws if the extra is missing.
         */
        const val KEY_PAYMENT = "payment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.new_card_payment)
    }

    override fun createMvpPresenter(): NewCardPaymentPresenter {
        return NewCardPaymentPresenter(intent.getSerializableExtra(KEY_PAYMENT) as IndirectPaymentItem)
    }

    override fun createMvpView(): NewCardPayment.View {
        // The layout must be set before the findViewById calls below, or they return null, and
        // each id must exist in this layout.
        setContentView(R.layout.activity_new_card_payment)
        return NewCardPaymentView(
                this,
                findViewById<ExtendedWebView>(R.id.webView),
                findViewById(R.id.planName),
                findViewById(R.id.planPrice),
                findViewById(R.id.subscriptionPeriod),
                findViewById(R.id.errorLayout),
                findViewById(R.id.retryButton),
                findViewById(R.id.noInternetStub),
                findViewById(R.id.completeLayout),
                findViewById(R.id.chargeDetails),
                findViewById(R.id.trialDetails),
                findViewById(R.id.mainLayout),
                findViewById(R.id.loadingMessage),
                findViewById(R.id.loadingLayout)
        )
    }
}
