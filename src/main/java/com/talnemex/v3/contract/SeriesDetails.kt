/*
 * Describes a series details screen where the view renders a State and can open the player for a
 * content identity, while the presenter exposes playNextEpisode.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

object SeriesDetails {
    /**
     * nextEpisode may be null, but nextEpisodeAvailability must always be given.
     */
    data class State(
        val item: SeriesDetailsItem,
        val nextEpisode: EpisodeInSeriesItem?,
        val nextEpisodeAvailability: WatchAvailabilityState
    )

    interface View {
        val pinCodeValidatorView: PinCodeValidator.View

        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun playNextEpisode()
    }
}
