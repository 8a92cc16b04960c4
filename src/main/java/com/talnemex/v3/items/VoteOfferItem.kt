/*
 * Wraps a vote offer state; the fixed id gives every instance the same list identity.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class VoteOfferItem(
        val state: VoteOfferState
) : WithId {
    override val id: String = "VoteOfferItem"
}
