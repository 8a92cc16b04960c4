package com.talnemex.v3.items

/**
 * The step of the offer to vote for the app: the first question, then the offer to rate the app
 * (after a yes) or to send feedback (after a no).
 */
enum class VoteOfferState {
    STATE_INIT,
    STATE_VOTE,
    STATE_FEEDBACK
}
