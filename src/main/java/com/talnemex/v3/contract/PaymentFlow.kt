package com.talnemex.v3.contract

import com.talnemex.v3.items.PaymentAcceptanceRequirement
import rx.Single

object PaymentFlow {
    /**
     * Screens that start payments (PaymentMethods, ProductsByContent) embed this view through
     * their paymentFlowView property.
     */
    interface View {
        fun showPaymentInProgressError()

        fun showFullNameRequiredError()

        /**
         * Show payment warning dialog for the given requirement.
         * [Single] - result of the dialog where true means that user accepts this requirement.
         */
        fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement): Single<Boolean>?

        val pinCodeValidatorView: PinCodeValidator.View
    }

    @Suppress("unused")
    interface Presenter
}
