package com.talnemex.v3.interactors.payment

import android.net.Uri
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.data.ExternalPaymentForm
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import com.talnemex.v3.entities.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.interactors.profile.PinRequiredCheck
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * One pass of the payment flow for [params]. It answers the next step the screen must take, or
 * pays and answers nothing: the payment's outcome then reaches the screens through
 * [PaymentStatusManager]. The checks run in order: sign-in, plan chosen, no payment of the product
 * already waiting, PIN, payment method, the price and cancelled products accepted, a full name in
 * the profile; only then is the payment made.
 */
class StartPaymentFlowInteractor(private val params: ProductPaymentParams) : ObservableInteractor<ProductPaymentResponse, NoParams> {

    override fun interact(params: NoParams): Observable<ProductPaymentResponse> = Observable.defer { start() }

    private fun start(): Observable<ProductPaymentResponse> {
        if (!TokenAuthenticator.getInstance().isUserAuthorized) return respond(ProductPaymentStatus.NEED_AUTH)
        val plan = params.plan ?: return respond(ProductPaymentStatus.NEED_SHOW_DETAILS)
        if (PaymentStatusManager.getStatus(params.product.id) is PaymentStatus.Pending) {
            return respond(ProductPaymentStatus.PAYMENT_ALREADY_IN_PROGRESS)
        }
        return isPinCheckRequired().flatMapObservable { pinRequired ->
            if (pinRequired) respond(ProductPaymentStatus.PIN_CHECK_REQUIRED)
            else chooseMethod(plan)
        }
    }

    private fun respond(status: ProductPaymentStatus,
                        requirement: PaymentAcceptanceRequirement? = null,
                        indirectPayment: IndirectPaymentItem? = null): Observable<ProductPaymentResponse> =
            Observable.just(ProductPaymentResponse(status, params, requirement, indirectPayment))

    /**
     * Buying from a PIN-protected profile needs the PIN, unless this pass already checked it.
     */
    private fun isPinCheckRequired(): Single<Boolean> =
            if (params.pinChecked) Single.just(false)
            else Single.zip(ProfileCache.currentProfile, SecurityManager.securitySettings, PinRequiredCheck)
                    .onErrorReturn { false }

    /**
     * With no method given, a plan payable one way only is paid that way; otherwise the user picks
     * on the methods page.
     */
    private fun chooseMethod(plan: PlanItem): Observable<ProductPaymentResponse> =
            params.method?.let { checkAcceptance(plan, it) }
                    ?: PaymentMethodsLoader.load(plan).toObservable().flatMap { methods ->
                        methods.singleOrNull()?.let { checkAcceptance(plan, it) }
                                ?: respond(ProductPaymentStatus.NEED_SHOW_METHODS)
                    }

    private fun checkAcceptance(plan: PlanItem, method: PaymentMethodItem): Observable<ProductPaymentResponse> =
            if (params.acceptanceAccepted && params.warningAccepted) {
                checkProfile(plan, method)
            } else {
                ApiSubscriptions().getConflictPlans(plan.id)
                        .map { list -> list.mapNotNull { it.name } }
                        .toObservable()
                        .flatMap { conflicts ->
                            respond(ProductPaymentStatus.ACCEPTANCE_REQUIRED, PaymentAcceptanceRequirement(
                                    product = params.product,
                                    immediatePaymentPrice = immediatePrice(plan, method),
                                    productsToUnsubscribe = conflicts
                            ))
                        }
            }

    /**
     * Nothing is charged now when the plan starts with a trial for this method.
     */
    private fun immediatePrice(plan: PlanItem, method: PaymentMethodItem): String? =
            if (method.trialDuration != null) null
            else plan.primaryPhase?.getFormattedPriceByMethod(method.type)

    /**
     * Payments made through the server are made out to the user's full name.
     */
    private fun checkProfile(plan: PlanItem, method: PaymentMethodItem): Observable<ProductPaymentResponse> =
            if (method is InAppPaymentMethod) pay(plan, method)
            else ProfileCache.currentProfile.toObservable().flatMap { profile ->
                if (profile.name.isBlank()) respond(ProductPaymentStatus.NEED_FILL_PROFILE)
                else pay(plan, method)
            }

    private fun pay(plan: PlanItem, method: PaymentMethodItem): Observable<ProductPaymentResponse> = when (method) {
        is InAppPaymentMethod -> Observable.fromCallable { InAppBilling.startPayment(params.product, plan, method) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap { Observable.empty<ProductPaymentResponse>() }
        is OperatorPaymentMethodItem, is ExistingCardPaymentMethodItem, is PromoPaymentMethodItem -> payImmediate(plan, method)
        is ExternalPaymentMethod -> ApiSubscriptions().getExternalPaymentForm(plan.id)
                .flatMap { form ->
                    respond(ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT, indirectPayment = IndirectPaymentItem(
                            product = params.product,
                            plan = plan,
                            method = method,
                            paymentUrl = form.data.formUrl(),
                            paymentId = null,
                            amountToPay = null
                    ))
                }
        is CashPaymentMethod, is NewCardPaymentMethod -> payIndirect(plan, method)
        else -> Observable.error(IllegalArgumentException("Payment method is not supported: $method"))
    }

    /**
     * The form's address with its parameters in the query.
     */
    private fun ExternalPaymentForm.formUrl(): String =
            params.orEmpty().entries.fold(Uri.parse(url).buildUpon()) { builder, (key, value) ->
                builder.appendQueryParameter(key, value)
            }.build().toString()

    private fun createInvoice(plan: PlanItem, method: PaymentMethodItem) =
            ApiSubscriptions().createInvoice(plan.id, method.type, params.promo?.code)
                    .map { it.data }

    /**
     * Paid at once: the outcome comes through [PaymentStatusManager]. A paid product is then
     * followed to the user's subscriptions when the flow asked for it.
     */
    private fun payImmediate(plan: PlanItem, method: PaymentMethodItem): Observable<ProductPaymentResponse> =
            createInvoice(plan, method)
                    .doOnError { PaymentStatusManager.setStatus(params.product.id, PaymentStatus.Error(params.product.id)) }
                    .flatMap { invoice -> PaymentsManager.payImmediate(params.product, plan, method, invoice.id).toObservable<ProductPaymentResponse>() }
                    .doOnCompleted {
                        if (params.openMyLibraryAfterPayment &&
                                PaymentStatusManager.getStatus(params.product.id) == PaymentStatus.Subscribed) {
                            PageManager.getInstance().showPage(Page.SUBSCRIPTIONS)
                        }
                    }

    /**
     * The payment is created for the gateway's page; cash and bank-page payments end outside the
     * app, so they are followed from now on (a new card's once its form completes).
     */
    private fun payIndirect(plan: PlanItem, method: PaymentMethodItem): Observable<ProductPaymentResponse> =
            createInvoice(plan, method)
                    .flatMap { invoice ->
                        when (method) {
                            is CashPaymentMethod -> ApiSubscriptions().payByCash(invoice.id)
                            is MellatNewCardPayment -> ApiSubscriptions().payMellat(invoice.id)
                            else -> ApiSubscriptions().payNewCard(invoice.id)
                        }.map { payment -> invoice to payment }.toObservable()
                    }
                    .doOnError { PaymentStatusManager.setStatus(params.product.id, PaymentStatus.Error(params.product.id)) }
                    .flatMap { (invoice, payment) ->
                        if (method !is NewCardPaymentMethod || method is MellatNewCardPayment) {
                            ExternalPendingsManager.registerPendingPayment(payment.id, params.product.id, plan.id)
                        }
                        respond(ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT, indirectPayment = IndirectPaymentItem(
                                product = params.product,
                                plan = plan,
                                method = method,
                                paymentUrl = payment.paymentUrl,
                                paymentId = payment.id,
                                amountToPay = invoice.price
                        ))
                    }
}
