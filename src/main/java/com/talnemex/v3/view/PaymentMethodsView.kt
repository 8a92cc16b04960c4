/*
 * Holds the payment-methods screen as observable fields and flags for data binding, all set from
 * the ScreenState the presenter passes to showState. Clicking a method hands it to the presenter
 * to start the payment flow, whose dialogs go through the PaymentFlowView built from the same view
 * context.
 */
package com.talnemex.v3.view

import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.talnemex.adapters.IEventHandler
import com.talnemex.utils.binding.DiffObservableList
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent

class PaymentMethodsView(viewContext: ViewContext) : ObservableView<PaymentMethods.Presenter>(viewContext), IEventHandler, PaymentMethods.View {
    override val paymentFlowView = PaymentFlowView(viewContext)

    val methods = DiffObservableList<PaymentMethodItem>()
    val plan = ObservableField<PlanItem>()
    val conflictsLabel = ObservableField<String>()

    val loading = ObservableBoolean(false)
    val pending = ObservableBoolean(false)
    val subscribed = ObservableBoolean(false)
    val idle = ObservableBoolean(false)
    val error = ObservableBoolean(false)

    override fun showState(state: ScreenState<PaymentMethodsContent>) {
        loading.set(state.status == ScreenStatus.LOADING)
        // Content is applied only in CONTENT status; in any other status only loading changes, and
        // the list, plan, label and status flags keep their last values.
        state.content?.takeIf { state.status == ScreenStatus.CONTENT }?.let { content ->
            methods.update(content.paymentMethods)
            plan.set(content.plan)
            // Empty conflict names set the label to null; ["A", "B"] gives "A, B".
            conflictsLabel.set(content.conflictNames.takeIf { it.isNotEmpty() }?.joinToString(", "))

            //Update flags
            pending.set(content.status is PaymentStatus.Pending)
            subscribed.set(content.status == PaymentStatus.Subscribed)
            idle.set(content.status == PaymentStatus.Idle)
            error.set(content.status is PaymentStatus.Error)
        }
    }

    override fun close() {
        // Finishes the activity only if one is held and it is not already finishing.
        activity?.takeIf { !it.isFinishing }?.finish()
    }

    fun onMethodClick(method: PaymentMethodItem) {
        // Does nothing while no presenter is attached.
        presenter?.startPaymentFlow(method)
    }
}
