/*
 * Contract for a promo page with a nested items list. The presenter tracks banner scrolling and
 * vote clicks on a VoteOfferState, and the view shows rating or feedback.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.VoteOfferState

object PromoPage {
    interface View {
        fun showRating()
        fun showFeedback()
        val itemsListView: ItemsList.View
    }

    interface Presenter {
        fun onBannersScrolledTo(position: Int)
        fun onPositiveVoteClick(state: VoteOfferState)
        fun onNegativeVoteClick(state: VoteOfferState)
    }
}
