/*
 * Builds the series details screen state from the next episode's watch availability and a map of
 * watch progress by id. The series and the current episode are fixed at construction. Only the two
 * values passed to call change between calls.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState
import rx.functions.Func2

/**
 * Puts the watch progress into the series and pairs its selected episode with that episode's
 * availability.
 */
internal class SeriesDetailsStateCombiner(
        private val series: SeriesDetailsItem,
        private val currentEpisode: EpisodeInSeriesItem?
) : Func2<WatchAvailabilityState, Map<String, Int>, SeriesDetails.State> {

    override fun call(availability: WatchAvailabilityState, progresses: Map<String, Int>): SeriesDetails.State {
        val withProgress = series.copyWithProgresses(progresses)
        // With no current episode, nextEpisode stays null even if the series has a selected one.
        // Otherwise the series' selected episode, after the progress update, wins over the episode
        // given.
        return SeriesDetails.State(
                item = withProgress,
                nextEpisode = currentEpisode?.let { episode -> withProgress.selectedEpisode ?: episode },
                nextEpisodeAvailability = availability
        )
    }
}
