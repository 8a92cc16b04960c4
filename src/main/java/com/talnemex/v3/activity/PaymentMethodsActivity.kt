/*
 * Lets the user pick how to pay for a plan. The presenter is built from the intent's extras.
 * createMvpView wires a PaymentMethodsView to the layout by hand: a DiffAdapter shows
 * view.methods, the plan header follows view.plan, and observable booleans choose which of the
 * loading, pending, subscribed and error views and the list are shown.
 */
package com.talnemex.v3.activity

import android.app.Activity
import android.databinding.Observable
import android.databinding.ObservableList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.intent.getSerializable
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import com.talnemex.v3.presenter.PaymentMethodsPresenter
import com.talnemex.v3.view.PaymentMethodsView
import com.talnemex.v3.view.ViewContext
import com.talnemex.v3.viewholders.PaymentMethodViewHolder
import kotlin.reflect.KClass

/**
 * The ways to pay for a plan of a product ("product", "plan" and, optionally, "promo_description").
 * The methods are offered while nothing is paid or after a failure; a payment on its way or done
 * shows its label instead.
 */
class PaymentMethodsActivity : MvpActivity<PaymentMethodsPresenter, PaymentMethodsView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.payment_methods)
    }

    /**
     * product and plan are required, and a missing one throws at the !! so the screen cannot be
     * built; promo may be null.
     */
    override fun createMvpPresenter(): PaymentMethodsPresenter = PaymentMethodsPresenter(
            product = intent.getSerializable<ProductItem>("product")!!,
            plan = intent.getSerializable<PlanItem>("plan")!!,
            promo = intent.getSerializable<PromoCodeItem>("promo_description")
    )

    override fun createMvpView(): PaymentMethodsView {
        setContentView(R.layout.activity_payment_methods)
        val activity: Activity = this
        // A one-off ViewContext that hands out this activity.
        val view = PaymentMethodsView(object : ViewContext {
            override val activity: Activity? get() = activity
        })

        // The adapter finds holders by an item's exact class, so each kind of method is registered.
        val adapter = DiffAdapter().apply {
            // All kinds share one layout and one holder; the cast only fits each class to the
            // parameter type of register.
            listOf(OperatorPaymentMethodItem::class, ExistingCardPaymentMethodItem::class, NewCardPaymentMethod::class,
                    MellatNewCardPayment::class, CashPaymentMethod::class, ExternalPaymentMethod::class,
                    PromoPaymentMethodItem::class, InAppPaymentMethod::class).forEach { type ->
                @Suppress("UNCHECKED_CAST")
                register(type as KClass<PaymentMethodItem>, R.layout.item_payment_method, false, {
                    // The holder reads view.plan when asked instead of keeping a copy, so it sees
                    // the plan current at that moment; clicks go to view.onMethodClick.
                    PaymentMethodViewHolder(it, { view.plan.get() }) { method -> view.onMethodClick(method) }
                }, null)
            }
        }
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        val planName = findViewById<TextView>(R.id.planName)
        val planPrice = findViewById<TextView>(R.id.planPrice)
        // Redraws the plan header and the method list together; it runs on each plan change and
        // once directly below.
        val showPlan = {
            val plan = view.plan.get()
            planName.text = plan?.name
            planPrice.text = plan?.formattedPrice
            adapter.showItems(view.methods.toList())
        }
        view.plan.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = showPlan()
        })
        view.methods.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<PaymentMethodItem>>() {
            // Every kind of list change, ranged ones included, redraws the whole list from a
            // snapshot copy of the observable list.
            override fun onChanged(sender: ObservableList<PaymentMethodItem>) = adapter.showItems(sender.toList())
            override fun onItemRangeChanged(sender: ObservableList<PaymentMethodItem>, positionStart: Int, itemCount: Int) = onChanged(sender)
            override fun onItemRangeInserted(sender: ObservableList<PaymentMethodItem>, positionStart: Int, itemCount: Int) = onChanged(sender)
            override fun onItemRangeMoved(sender: ObservableList<PaymentMethodItem>, fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged(sender)
            override fun onItemRangeRemoved(sender: ObservableList<PaymentMethodItem>, positionStart: Int, itemCount: Int) = onChanged(sender)
        })
        // Property callbacks fire only on later changes, so the current plan and methods are drawn
        // once here.
        showPlan()

        val conflicts = findViewById<TextView>(R.id.conflicts)
        ViewBindings.bindTextOneWay(conflicts, view.conflictsLabel)
        // The label is shown only when it has text; null or empty hides it.
        val updateConflicts = { conflicts.setVisible(!view.conflictsLabel.get().isNullOrEmpty()) }
        view.conflictsLabel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = updateConflicts()
        })
        // As with showPlan, applies the current label's visibility now.
        updateConflicts()

        // These four go through ViewBindings, which also applies the current value at once.
        ViewBindings.bindVisible(findViewById<View>(R.id.loading), view.loading)
        ViewBindings.bindVisible(findViewById<View>(R.id.pending), view.pending)
        ViewBindings.bindVisible(findViewById<View>(R.id.subscribed), view.subscribed)
        ViewBindings.bindVisible(findViewById<View>(R.id.error), view.error)
        // The list shows while idle or after an error, so that a method can be picked again. When
        // idle and error are both false, for example while a payment is pending, the list is
        // hidden.
        val updateList = { list.setVisible(view.idle.get() || view.error.get()) }
        listOf(view.idle, view.error).forEach {
            it.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) = updateList()
            })
        }
        // Applies the starting state, since the two callbacks react only to later changes.
        updateList()
        return view
    }
}
