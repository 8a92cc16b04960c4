/*
 * Shows the external payment screen: the web view and the plan name, price and period labels go to
 * ExternalPaymentView, and the intent's payment goes to ExternalPaymentPresenter.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.ExternalPaymentPresenter
import com.talnemex.v3.view.ExternalPaymentView
import com.talnemex.widgets.ExtendedWebView

class ExternalPaymentActivity : MvpActivity<ExternalPaymentPresenter, ExternalPayment.View>() {

    override fun createMvpView(): ExternalPayment.View {
        setContentView(R.layout.activity_external_payment)
        val webView = findViewById<ExtendedWebView>(R.id.webView)
        val planName = findViewById<TextView>(R.id.planName)
        val planPrice = findViewById<TextView>(R.id.planPrice)
        val subscriptionPeriod = findViewById<TextView>(R.id.subscriptionPeriod)

        return ExternalPaymentView(
                this,
                webView,
                planName,
                planPrice,
                subscriptionPeriod
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate; if the activity has no support action bar, the title is left
        // unset.
        supportActionBar?.setTitle(R.string.payment_external)
    }

    override fun createMvpPresenter(): ExternalPaymentPresenter {
        // The non-null cast throws when the "payment" extra is missing or of another type.
        val payment = intent.getSerializableExtra("payment") as IndirectPaymentItem
        return ExternalPaymentPresenter(payment)
    }
}
