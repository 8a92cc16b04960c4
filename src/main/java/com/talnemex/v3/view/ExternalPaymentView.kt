/*
 * Fills the external payment screen from one IndirectPaymentItem: the plan name, price and period
 * labels are set first, then the payment URL is loaded into the web view.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.widget.TextView
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.widgets.ExtendedWebView

class ExternalPaymentView(
        val activity: Activity,
        val webView: ExtendedWebView,
        val planNameView: TextView,
        val planPriceView: TextView,
        val subscriptionPeriodView: TextView
) : MvpView<ExternalPayment.Presenter>(), ExternalPayment.View {
    override fun showPayment(payment: IndirectPaymentItem) {
        planNameView.text = payment.plan.name
        // The price is formatted for the payment method's type. With no primary phase the label is
        // set to null.
        planPriceView.text = payment.plan.primaryPhase?.getFormattedPriceByMethod(payment.method.type)
        // When the phase has a duration, its formatted number is inserted into the
        // subscription_period text. With no phase or duration this falls back to the plain
        // subscription string.
        subscriptionPeriodView.text = payment.plan.primaryPhase?.duration?.formattedAlwaysKeepNumber
                ?.let { activity.getString(R.string.subscription_period, it) }
                ?: activity.getString(R.string.subscription)
        webView.url = payment.paymentUrl
    }
}
