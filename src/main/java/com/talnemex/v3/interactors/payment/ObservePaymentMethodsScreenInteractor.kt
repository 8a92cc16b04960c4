package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.payments.PaymentMethodsContent
import rx.Observable

/**
 * The payment methods page of a plan: its payment methods, the products buying it cancels, and
 * where buying the product stands. The plan counts as Subscribed as soon as the user's
 * subscriptions hold it active, and the state follows every change of them.
 */
class ObservePaymentMethodsScreenInteractor(
        val product: ProductItem,
        val plan: PlanItem
) : ObservableInteractor<PaymentMethodsContent, NoParams> {

    override fun interact(params: NoParams): Observable<PaymentMethodsContent> {
        val methods = PaymentMethodsLoader.load(plan).toObservable()
        val conflicts = ApiSubscriptions().getConflictPlans(plan.id)
                .map { list -> list.mapNotNull { it.name } }
                .onErrorReturn { emptyList() }
                .toObservable()
        val planActive = SubscriptionsManager.observeSubscriptionsChanged()
                .switchMap { ApiSubscriptions().getSubscriptions().map(ActiveSubscriptionsCheck(this)).toObservable() }
        val status = PaymentStatusManager.observeProductStatus(product.id)

        return Observable.combineLatest(methods, conflicts, planActive, status) { paymentMethods, conflictNames, active, productStatus ->
            PaymentMethodsContent(
                    paymentMethods = paymentMethods,
                    plan = plan,
                    conflictNames = conflictNames,
                    status = if (active) PaymentStatus.Subscribed else productStatus.data
            )
        }
    }
}
