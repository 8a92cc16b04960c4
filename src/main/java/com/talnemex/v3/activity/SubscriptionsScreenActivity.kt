/*
 * Lists the user's subscriptions and the products for sale in one RecyclerView.
 * SubscriptionsScreenView exposes an observable item list and loading and no-internet flags, and
 * this activity mirrors them into a DiffAdapter that knows four item classes. Taps on rows flow
 * back from the view holders to the view's handlers.
 */
package com.talnemex.v3.activity

import android.app.Activity
import android.databinding.ObservableList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.DiffObservableList
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.TextItem
import com.talnemex.v3.presenter.SubscriptionsScreenPresenter
import com.talnemex.v3.view.SubscriptionsScreenView
import com.talnemex.v3.view.ViewContext
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.v3.viewholders.SubscriptionViewHolder
import com.talnemex.v3.viewholders.TextHeaderViewHolder
import com.talnemex.v3.viewholders.TextItemViewHolder

/**
 * The user's subscriptions, with the products on sale below them.
 */
class SubscriptionsScreenActivity : MvpActivity<SubscriptionsScreenPresenter, SubscriptionsScreenView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.my_subscriptions)
    }

    override fun createMvpPresenter() = SubscriptionsScreenPresenter()

    override fun createMvpView(): SubscriptionsScreenView {
        setContentView(R.layout.activity_subscriptions)
        // Named as a local so that code inside the anonymous ViewContext and the apply block below
        // can reach the activity, where this refers to another object.
        val activity: Activity = this
        val view = SubscriptionsScreenView(object : ViewContext {
            override val activity: Activity? get() = activity
        })

        // Each item class gets its own layout and holder, and an item of any other class has no
        // registration here. Subscription and product holders each receive two callbacks that
        // forward the tapped item to the view.
        val adapter = DiffAdapter().apply {
            register(HeaderItem::class, R.layout.item_subscriptions_header, false, { TextHeaderViewHolder(it) }, null)
            register(TextItem::class, R.layout.item_hint_message, false, { TextItemViewHolder(it) }, null)
            register(SubscriptionItem::class, R.layout.item_product_details_subscription, false, {
                SubscriptionViewHolder(it, { item -> view.onSubscriptionClick(item) }, { item -> view.onUnsubscribeClick(item) })
            }, null)
            register(ProductItem::class, R.layout.item_product_v2, false, {
                ProductViewHolder(it, { item -> view.onProductClick(item) }, { item -> view.onPriceClick(item) })
            }, null)
        }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(activity)
            // this.adapter is the RecyclerView's property; the bare adapter on the right is the
            // local DiffAdapter.
            this.adapter = adapter
        }
        bindItems(view.items, adapter)
        ViewBindings.bindVisible(findViewById<View>(R.id.loading), view.loading)
        ViewBindings.bindVisible(findViewById<View>(R.id.noInternet), view.noInternet)
        return view
    }

    /**
     * Shows the list as it is now, then hands the adapter a fresh full copy on any change, of
     * whatever kind or range; positions in the callbacks are not used.
     */
    private fun bindItems(items: DiffObservableList<Any>, adapter: DiffAdapter) {
        adapter.showItems(items.toList())
        items.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
            override fun onChanged(sender: ObservableList<Any>) = adapter.showItems(sender.toList())
            override fun onItemRangeChanged(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) = onChanged(sender)
            override fun onItemRangeInserted(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) = onChanged(sender)
            override fun onItemRangeMoved(sender: ObservableList<Any>, fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged(sender)
            override fun onItemRangeRemoved(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) = onChanged(sender)
        })
    }
}
