package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PromoPage
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VoteViewHolder

class PromoPageView(
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        private val router: Router
) : MvpView<PromoPage.Presenter>(), PromoPage.View {

    override val itemsListView = ItemsListView(list, loadingIndicator, offlineLabel, router) {
        // Vote offers are the only registered item type. Both vote buttons pass the item's state
        // to the presenter, and clicks are dropped while no presenter is attached.
        register(VoteOfferItem::class, R.layout.item_vote_offer, false, { view ->
            VoteViewHolder(view, { state ->
                presenter?.onPositiveVoteClick(state)
            }, { state ->
                presenter?.onNegativeVoteClick(state)
            })
        }, null)
    }

    /**
     * This view only forwards the call to the router.
     */
    override fun showFeedback() {
        router.showFeedback()
    }

    override fun showRating() {
        router.showRating()
    }
}
