/*
 * Shows the dialogs of a payment flow on the host activity and provides a PIN code validator built
 * on that activity's support fragment manager. The warning dialog's result goes back to the
 * presenter as a Single, while the two error dialogs return nothing.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.PageUtil
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import rx.Single

class PaymentFlowView(activity: Activity) : MvpView<PaymentFlow.Presenter>(), PaymentFlow.View {

    private val activity: Activity? = activity

    /**
     * The held activity must be an AppCompatActivity, or this cast throws while the view is being
     * constructed.
     */
    override val pinCodeValidatorView = PinCodeValidatorView((this.activity as AppCompatActivity).supportFragmentManager!!)

    /**
     * The view context's activity must be non-null here, or the !! throws.
     */
    constructor(viewContext: ViewContext) : this(viewContext.activity!!)

    override fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement): Single<Boolean>? {
        // Returns null when no activity is held; otherwise it passes on the Single from
        // RxPhoneUtils unchanged, for a dialog with no title and subscribe and cancel buttons.
        return activity?.let { context ->
            val priceStr = requirement.immediatePaymentPrice?.let {
                context.getString(R.string.product_name_with_price, requirement.product.name, it)
            } ?: requirement.product.name

            val paymentWarning = context.getString(R.string.subscribe_question, priceStr)
            // A null or empty unsubscribe list gives null, so no conflict paragraph is added; for
            // [A, B] the message gets "A, B".
            val warningUnsubscribe = requirement.productsToUnsubscribe?.takeIf { it.isNotEmpty() }?.let {
                context.getString(R.string.plan_conflict_message, it.joinToString(", "))
            }
            // Null parts are dropped and the rest are split by a blank line, so the dialog shows
            // one or two paragraphs.
            val message = listOf(paymentWarning, warningUnsubscribe).filterNotNull().joinToString(separator = "\n\n")

            RxPhoneUtils.showAlertDialog(
                    context,
                    null,
                    message,
                    context.getString(R.string.subscribe),
                    context.getString(android.R.string.cancel)
            )
        }
    }

    /**
     * The positive button opens the current profile page.
     */
    override fun showFullNameRequiredError() {
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage(R.string.please_fill_your_full_name)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.go_to_profile) { _, _ -> PageUtil.showCurrentProfile() }
                    .show()
        }
    }

    override fun showPaymentInProgressError() {
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage(R.string.payment_in_progress_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

}
