/*
 * Runs StartPaymentFlowInteractor for a product and routes on the returned status to one of these:
 * sign-in, the product page, a warning dialog, a PIN check, the payment methods list, a profile or
 * in-progress error, or an indirect payment page. The PIN and warning steps call startPaymentFlow
 * again with a copy of the params that marks the step done, so the interactor decides each next
 * step. The only mutable state is the warning dialog's subscription. Indirect payments pick a page
 * from the payment method's runtime type and pass the payment through a Bundle to PageManager.
 */
package com.talnemex.v3.presenter

import android.os.Bundle
import com.talnemex.app.Page
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.MvpPresenter
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.PageUtil
import com.talnemex.utils.RxUtils
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.interactors.payment.StartPaymentFlowInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import rx.Subscription

class PaymentFlowPresenter : MvpPresenter<PaymentFlow.View>(),
        PaymentFlow.Presenter {
    /**
     * Child presenter attached to the view's pinCodeValidatorView; both showDetails and
     * validatePin go through it.
     */
    val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }

    /**
     * Holds the current warning dialog's result subscription so that showing a new dialog can drop
     * the listener of the previous one.
     */
    private var dialogSubscription: Subscription? = null

    /**
     * The product page opens only from the validator's callback, so it waits for any PIN check
     * that security requires.
     */
    fun showDetails(product: ProductItem) {
        pinCodeValidator.validatePinIfRequiredForSecurity {
            PageUtil.showProductPage(product)
        }
    }

    fun startPaymentFlow(params: ProductPaymentParams) {
        StartPaymentFlowInteractor(params).invoke { result ->
            when (result.status) {
                ProductPaymentStatus.NEED_AUTH -> PageUtil.showSignIn()
                ProductPaymentStatus.NEED_SHOW_DETAILS -> showDetails(result.params.product)
                ProductPaymentStatus.ACCEPTANCE_REQUIRED -> showAcceptanceRequirement(result)
                ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT -> showIndirectPaymentPage(result)
                // The promo comes from the caller's original params, not from the response.
                ProductPaymentStatus.NEED_SHOW_METHODS -> showPaymentMethodsList(result, params.promo)
                ProductPaymentStatus.NEED_FILL_PROFILE -> view?.showFullNameRequiredError()
                ProductPaymentStatus.PAYMENT_ALREADY_IN_PROGRESS -> view?.showPaymentInProgressError()
                ProductPaymentStatus.PIN_CHECK_REQUIRED -> validatePin(result)
            }
        }
    }

    private fun validatePin(paymentResponse: ProductPaymentResponse) {
        pinCodeValidator.validatePin {
            // Retries with pinChecked set, so the next interactor run sees the PIN step as done
            // instead of asking again.
            startPaymentFlow(paymentResponse.params.copy(pinChecked = true))
        }
    }

    private fun showAcceptanceRequirement(paymentResponse: ProductPaymentResponse) {
        paymentResponse.acceptanceRequirement?.let {
            // Drops the old subscription before replacing the field, so an earlier dialog's answer
            // cannot also restart the flow.
            dialogSubscription = RxUtils.unsubscribe(dialogSubscription)
            dialogSubscription = view?.showPaymentWarningDialog(it)?.subscribeBy {
                // Only a true answer restarts the flow, with both acceptance flags set. Any other
                // answer ends the flow here.
                if (it)
                    startPaymentFlow(paymentResponse.params.copy(acceptanceAccepted = true, warningAccepted = true))
            }
        }
    }

    private fun showPaymentMethodsList(result: ProductPaymentResponse, promo: PromoCodeItem?) {
        // Without a plan in the response, nothing is shown.
        result.params.plan?.let { PageUtil.showPaymentMethods(result.params.product, it, promo) }
    }

    private fun showIndirectPaymentPage(result: ProductPaymentResponse) {
        result.indirectPayment?.let {
            showIndirectPaymentPageInternal(it)
        }
    }

    private fun showIndirectPaymentPageInternal(payment: IndirectPaymentItem) {
        val method = payment.method
        // The first matching type wins, so MellatNewCardPayment is checked before
        // NewCardPaymentMethod. A method of none of these types shows no page.
        if (method is CashPaymentMethod)
            showPaymentPage(Page.PAYMENT_CASH, payment)
        else if (method is MellatNewCardPayment)
            PageUtil.showMellatPaymentPage(payment)
        else if (method is NewCardPaymentMethod)
            showPaymentPage(Page.PAYMENT_NEW_CARD, payment)
        else if (method is ExternalPaymentMethod)
            showPaymentPage(Page.PAYMENT_EXTERNAL, payment)
    }

    /**
     * The action is one of the Page constants. The target page gets the whole payment under
     * "payment" and its URL under "url".
     */
    private fun showPaymentPage(action: String, payment: IndirectPaymentItem) {
        val bundle = Bundle()
        bundle.putSerializable("payment", payment)
        bundle.putString("url", payment.paymentUrl)
        PageManager.getInstance().showPage(action, bundle)
    }
}
