/*
 * Drives a card-payment screen: showPayment fills in the plan name, price, trial and charge text
 * and loads the payment page into the web view, while the page reports back through a JavaScript
 * bridge whose messages go to the presenter. Visibility of the offline, error, complete, main and
 * loading layouts is recomputed in one method from the connection state and the last
 * NewCardPaymentStatus. Both presenter calls and the connection callback lead into that method,
 * with presenter calls first moved onto the UI thread.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.items.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.widgets.ExtendedWebView

class NewCardPaymentView(val activity: Activity,
                         val webView: ExtendedWebView,
                         val planNameView: TextView,
                         val planPriceView: TextView,
                         val subscriptionPeriodView: TextView,
                         val errorLayout: View,
                         val retryButton: Button,
                         val noInternetStub: View,
                         val completeLayout: View,
                         val chargeDetails: TextView,
                         val trialDetails: TextView,
                         val mainLayout: View,
                         val loadingMessage: TextView,
                         val loadingLayout: View) : MvpView<NewCardPayment.Presenter>(), NewCardPayment.View {

    /**
     * The connection view gets updateViewsVisibility as its callback, and that method reads
     * connection.online for every layout it toggles.
     */
    override val connection = SimpleConnectionView { updateViewsVisibility() }
    /**
     * Starts as LOADING so a visibility pass before any showStatus call treats the screen as
     * loading.
     */
    private var status = NewCardPaymentStatus.LOADING

    init {
        // The page reaches the handler under the name Android, so it calls
        // Android.postMessage(...).
        webView.setJavaScriptInterface(JavaScriptHandler(), "Android")
        retryButton.setOnClickListener { presenter?.tryAgain() }
    }

    override fun showPayment(payment: IndirectPaymentItem) {
        planNameView.text = payment.plan.name
        // With a trial, the headline price becomes the free-but text, the plan's own price moves
        // into the trial note, and the charge line uses the trial wording.
        if (payment.method.trialDuration != null) {
            planPriceView.text = resources.getString(R.string.free_but)
            trialDetails.text = resources.getString(
                    R.string.free_but_note_message_extended,
                    payment.method.trialDuration.formatted,
                    payment.plan.primaryPhase?.getFormattedPriceByMethod(payment.method.type)
            )
            // A null amountToPay leaves chargeDetails with null text instead of a half-filled
            // string.
            chargeDetails.text = payment.amountToPay?.formatted?.let {
                activity.getString(R.string.new_card_payment_charge_details_for_trial, it)
            }
        } else {
            planPriceView.text = payment.plan.primaryPhase?.getFormattedPriceByMethod(payment.method.type)
            trialDetails.text = resources.getString(R.string.pay_note)
            chargeDetails.text = payment.amountToPay?.formatted?.let {
                activity.getString(R.string.new_card_payment_charge_details, it)
            }
        }
        val formattedDuration = payment.plan.primaryPhase?.duration?.formattedAlwaysKeepNumber
        // Without a primary phase duration the label falls back to the generic subscription
        // string.
        subscriptionPeriodView.text = formattedDuration?.let {
            activity.getString(R.string.subscription_period, it)
        } ?: activity.getString(R.string.subscription)
        webView.setUrl(payment.paymentUrl)
        postUpdateViewsVisibility()
    }

    override fun showStatus(status: NewCardPaymentStatus) {
        this.status = status
        postUpdateViewsVisibility()
    }

    override fun close() {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    private fun postUpdateViewsVisibility() {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so calls arriving on background threads can still touch views.
        activity.runOnUiThread { updateViewsVisibility() }
    }

    private fun updateViewsVisibility() {
        noInternetStub.setVisible(!connection.online)
        errorLayout.setVisible(connection.online && status.isError())
        completeLayout.setVisible(connection.online && status.isCompleted())
        // Offline, noInternetStub is the only one of these layouts left visible; online, each
        // layout follows its own status check, and mainLayout is hidden only during the initial
        // load.
        mainLayout.setVisible(connection.online && !status.isInitialLoading())
        loadingLayout.setVisible(connection.online && status.isAnyLoading())
        loadingMessage.text = when (status) {
            NewCardPaymentStatus.CREATING -> activity.getString(R.string.creating_transaction)
            NewCardPaymentStatus.PROCESSING -> activity.getString(R.string.verifying_transaction)
            else -> null
        }
        // Statuses other than CREATING and PROCESSING clear the text, which hides the label; this
        // check does not look at connectivity.
        loadingMessage.setVisible(!loadingMessage.text.isNullOrEmpty())
        // Focus moves to retry only under the same condition that makes the error layout visible.
        if (connection.online && status.isError()) {
            retryButton.requestFocus()
        }
    }

    inner class JavaScriptHandler {
        @JavascriptInterface
        fun postMessage(message: String?) {
            presenter?.handleWebFormMessage(message)
        }
    }
}
