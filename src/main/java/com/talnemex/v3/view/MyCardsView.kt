/*
 * Shows the saved cards as a list, switching between a loading indicator, an offline stub, the
 * list and an empty-list stub according to the status the presenter sends to showState. Each card
 * row gets showDeleteDialog as its callback, and a confirmed dialog forwards the card to the
 * presenter's deleteCard.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.utils.RxUtils
import com.talnemex.v3.adapters.CardViewHolder
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import rx.Subscription

class MyCardsView(
        val loadingIndicator: View,
        val noInternetStub: View,
        val noCardsStub: View,
        val list: RecyclerView
) : MvpView<MyCards.Presenter>(), MyCards.View {
    private val adapter = DiffAdapter()
    private var deleteDialog: Subscription? = null

    init {
        // Each CardItem row is bound with item_card and handed showDeleteDialog, so a delete tap
        // in a row goes through the confirmation dialog here rather than straight to the
        // presenter.
        adapter.register<CardItem>(R.layout.item_card, createHolder = { CardViewHolder(it, ::showDeleteDialog) })
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    override fun showState(state: ScreenState<List<CardItem>>) {
        loadingIndicator.setVisible(state.status == ScreenStatus.LOADING)
        noInternetStub.setVisible(state.status == ScreenStatus.OFFLINE)
        list.setVisible(state.status == ScreenStatus.CONTENT)
        // Items reach the adapter only in CONTENT; for example a CONTENT state with an empty list
        // shows the list view with no rows and also shows noCardsStub.
        state.content.takeIf { state.status == ScreenStatus.CONTENT }?.let {
            adapter.showItems(it)
            noCardsStub.setVisible(it.isEmpty())
        }
    }

    fun showDeleteDialog(card: CardItem) {
        // The dialog subscription is kept so onPresenterDetached can end it; only a true answer
        // calls deleteCard, and the safe call skips it when no presenter is attached.
        deleteDialog = RxPhoneUtils.isAllowedDialog(
                list.context,
                message = resources.getString(
                        R.string.delete_card_question,
                        resources.getString(R.string.payment_existing_card, card.last4)
                )
        ).subscribeBy (
                onNext = { answer ->
                    if (answer) presenter?.deleteCard(card)
                }
        )
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        deleteDialog = RxUtils.unsubscribe(deleteDialog)
    }
}
