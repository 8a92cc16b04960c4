package com.talnemex.v3.contract

import com.talnemex.v3.items.ChannelDetailsStubItem

/**
 * The channel page shown instead of the player.
 */
object ChannelDetailsStub {
    interface View {
        fun renderState(state: ChannelDetailsStubItem)
    }

    interface Presenter {
        fun addToFavorites()
        fun removeFromFavorites()
    }
}
