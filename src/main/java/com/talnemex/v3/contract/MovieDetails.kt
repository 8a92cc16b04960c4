/*
 * Contract for a movie details screen. The presenter handles play and bookmark actions and pushes
 * State, an item plus its availability, to the view, which can also open the player.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

object MovieDetails {
    interface View {
        fun renderState(state: State)

        val pinCodeValidatorView: PinCodeValidator.View

        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun play()

        fun addToBookmarks()

        fun removeFromBookmarks()
    }

    data class State(
        val item: MovieDetailsItem,
        val availability: WatchAvailabilityState
    )
}
