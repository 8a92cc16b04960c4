/*
 * Shows the vote offer's question and two answer buttons, with texts picked per VoteOfferState in
 * bind through show. The button listeners are set once and pass the current item's state to the
 * positive or negative callback, so the caller decides what each answer does at that step. Nothing
 * happens while item is null.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.VoteOfferState

/**
 * The offer to vote for the app: a question with a positive and a negative answer, worded for the
 * step the offer is at.
 */
class VoteViewHolder(
    itemView: View,
    private val doOnPositiveVote: (VoteOfferState) -> Unit,
    private val doOnNegativeVote: (VoteOfferState) -> Unit
) : TypedViewHolder<VoteOfferItem>(itemView) {
    private val message: TextView = itemView.findViewById(R.id.message)
    private val positiveButton: Button = itemView.findViewById(R.id.positiveButton)
    private val negativeButton: Button = itemView.findViewById(R.id.negativeButton)

    init {
        positiveButton.setOnClickListener { item?.let { doOnPositiveVote(it.state) } }
        negativeButton.setOnClickListener { item?.let { doOnNegativeVote(it.state) } }
    }

    override fun bind(item: VoteOfferItem) {
        // Each listed state sets all three texts together. For example, STATE_VOTE pairs the rate
        // question with a rate button and a not-now button.
        when (item.state) {
            VoteOfferState.STATE_INIT -> show(R.string.vote_offer_question, R.string.vote_offer_yes, R.string.vote_offer_no)
            VoteOfferState.STATE_VOTE -> show(R.string.vote_offer_rate_question, R.string.vote_offer_rate, R.string.vote_offer_not_now)
            VoteOfferState.STATE_FEEDBACK -> show(R.string.vote_offer_feedback_question, R.string.vote_offer_feedback, R.string.vote_offer_not_now)
        }
    }

    private fun show(messageRes: Int, positiveRes: Int, negativeRes: Int) {
        message.setText(messageRes)
        positiveButton.setText(positiveRes)
        negativeButton.setText(negativeRes)
    }
}
