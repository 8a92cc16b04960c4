/*
 * The channel page: the view renders the channel and its state, checks the PIN through a sub-view
 * and opens the player. The presenter plays the channel and adds or removes it from favourites.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.WatchAvailabilityState

object ChannelDetails {
    interface View {
        fun renderState(state: State)

        /** A sub-view for PIN checks. */
        val pinCodeValidator: PinCodeValidator.View

        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun play()
        fun addToFavorites()
        fun removeFromFavorites()
    }

    /**
     * One render call takes the channel, its watch availability, its favourite flag and its
     * programme by day together, so the view redraws from a single value.
     */
    data class State(
            val channel: ChannelDetailsItem,
            val availability: WatchAvailabilityState,
            val isFavorite: Boolean,
            val eventsByDay: List<EventsByDay>
    )
}
