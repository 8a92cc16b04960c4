/*
 * Subscriptions screen view. Each screen state pushed by the presenter sets the loading and
 * offline flags, then either rebuilds the bindable item list or empties it. The list mixes header,
 * text, subscription and product items in a fixed order. Item click callbacks hand subscriptions
 * and products back to the presenter for details, unsubscribing or payment.
 */
package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import android.support.annotation.StringRes

import com.talnemex.adapters.IEventHandler
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.DiffObservableList
import com.talnemex.v3.contract.SubscriptionsScreen
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import com.talnemex.v3.items.TextItem
import com.talnemex.v3.items.handlers.ProductItemHandler
import com.talnemex.v3.items.handlers.SubscriptionItemHandler

/**
 * View for objects of [SubscriptionsScreen.Presenter]
 */
class SubscriptionsScreenView(viewContext: ViewContext)
    : ObservableView<SubscriptionsScreen.Presenter>(viewContext),
         IEventHandler,
        SubscriptionsScreen.View,
        ProductItemHandler,
        SubscriptionItemHandler {

    override val paymentFlowView = PaymentFlowView(viewContext)
    override val unsubscribeFlowView = UnsubscribeFlowView(viewContext)

    /**
     * Typed as Any because headers, text labels, subscriptions and products share one list.
     */
    val items = DiffObservableList<Any>()

    val loading = ObservableBoolean(false)
    val noInternet = ObservableBoolean(false)


    override fun showState(state: ScreenState<SubscriptionsScreenContent>) {
        loading.set(state.status == ScreenStatus.LOADING)
        noInternet.set(state.status == ScreenStatus.OFFLINE)
        // Content is shown only when the status is CONTENT and the content is non-null. The early
        // return keeps the list from being cleared afterwards.
        state.content
                ?.takeIf { state.status == ScreenStatus.CONTENT }
                ?.let {
                    showContent(it)
                    return
                }
        // Every other case, such as LOADING, OFFLINE or CONTENT with null content, empties the
        // list.
        items.clear()
    }

    private fun showContent(content: SubscriptionsScreenContent) {
        val itemsToShow = mutableListOf<Any>()
        addHeader(itemsToShow, R.string.my_subscriptions)

        // The subscriptions header is always added. An empty subscription list gets a
        // no-subscriptions label under it instead.
        if (content.subscriptions.isEmpty()) {
            addLabel(itemsToShow, R.string.no_subscriptions)
        } else {
            itemsToShow.addAll(content.subscriptions)
        }
        // With no products, the available-subscriptions header is left out. For example, one
        // subscription and zero products gives two rows: a header and the subscription.
        if (!content.products.isEmpty()) {
            addHeader(itemsToShow, R.string.available_subscriptions)
            itemsToShow.addAll(content.products)
        }
        items.update(itemsToShow)
    }

    private fun addHeader(list: MutableList<Any>, @StringRes titleRes: Int) {
        val title = getString(titleRes)
        list.add(HeaderItem(title))
    }

    private fun addLabel(list: MutableList<Any>, @StringRes textRes: Int) {
        val title = getString(textRes)
        list.add(TextItem(title))
    }

    override fun onSubscriptionClick(item: SubscriptionItem) {
        presenter?.showDetails(item)
    }

    override fun onUnsubscribeClick(item: SubscriptionItem) {
        presenter?.unsubscribe(item)
    }

    override fun onProductClick(item: ProductItem) {
        presenter?.showDetails(item)
    }

    override fun onPriceClick(item: ProductItem) {
        presenter?.startPaymentFlow(item)
    }

}
