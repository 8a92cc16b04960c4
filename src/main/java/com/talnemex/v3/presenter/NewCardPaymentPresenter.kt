/*
 * Tracks a new-card payment made in an embedded web form. Each form message is parsed as JSON, and
 * its event field is mapped to a status that the view then shows. The first move into COMPLETED
 * notifies the cards manager, closes the screen after a delay and, when the payment has an id,
 * registers it as pending. The last status is kept, so a reattached view shows it again.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.entities.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.items.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class NewCardPaymentPresenter(
    val payment: IndirectPaymentItem
) : MvpPresenter<NewCardPayment.View>(), NewCardPayment.Presenter {

    private var lastStatus: NewCardPaymentStatus = NewCardPaymentStatus.LOADING
    private val closeOnComplete = DelayInteractor(5, TimeUnit.SECONDS)

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
        view?.showStatus(lastStatus)
    }

    override fun handleWebFormMessage(message: String?) {
        LogTv.d(this, "handleWebFormMessage", message)
        try {
            // A message that is not JSON, or that has no string event, only gets its stack trace
            // printed, and the status is left unchanged.
            handleWebFormEvent(JSONObject(message).getString("event"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun tryAgain() {
        updateStatus(NewCardPaymentStatus.IDLE)
    }

    private fun handleWebFormEvent(event: String?) {
        LogTv.d(this, "handleWebFormEvent", event)
        // An event that parse does not recognise yields null and is dropped.
        if (event != null) NewCardPaymentStatus.parse(event)?.let { updateStatus(it) }
    }

    private fun updateStatus(newStatus: NewCardPaymentStatus) {
        view?.showStatus(newStatus)
        // The check reads lastStatus before it is overwritten, so the events COMPLETED, COMPLETED
        // run completion once. A later tryAgain sets IDLE, which lets a following COMPLETED run it
        // again.
        if (newStatus == NewCardPaymentStatus.COMPLETED && lastStatus != newStatus) {
            onPaymentComplete()
        }

        lastStatus = newStatus
    }

    private fun onPaymentComplete() {
        CardsManager.onNewCardPaymentCompleted()
        closeOnComplete {
            view?.close()
        }
        if (payment.paymentId != null) {
            ExternalPendingsManager.registerPendingPayment(payment.paymentId, payment.product.id, payment.plan.id)
        }
    }
}
