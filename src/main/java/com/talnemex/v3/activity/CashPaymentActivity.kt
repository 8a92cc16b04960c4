/*
 * Sets up the cash payment screen: the web view, progress bar and offline label go to
 * CashPaymentView, and the payment passed in the intent goes to CashPaymentPresenter.
 */
package com.talnemex.v3.activity

import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.CashPaymentPresenter
import com.talnemex.v3.view.CashPaymentView
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.ExtendedWebView

class CashPaymentActivity : MvpActivity<CashPaymentPresenter, CashPayment.View>() {

    override fun createMvpView(): CashPayment.View {
        setContentView(R.layout.activity_cash_payment)

        val webView = findViewById<ExtendedWebView>(R.id.webView)
        val progress = findViewById<AppCompatProgressBar>(R.id.progress)
        val noInternetView = findViewById<TextView>(R.id.noInternetView)

        // Gives the view a way to set the screen title without depending on the activity type.
        val titleUpdater: (String?) -> Unit = { title -> setTitle(title) }

        return CashPaymentView(
                webView,
                progress,
                noInternetView,
                titleUpdater
        )
    }

    override fun createMvpPresenter(): CashPaymentPresenter {
        // The non-null cast throws if the intent has no "payment" extra or it holds another type.
        val payment = intent.getSerializableExtra("payment") as IndirectPaymentItem
        return CashPaymentPresenter(payment)
    }
}
