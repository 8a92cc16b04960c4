/*
 * Shows one series' details from an observed state stream and plays the next episode. It asks the
 * child pin validator first when that episode's availability requires a pin.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.interactors.series.ObserveSeriesDetailsStateInteractor
import com.talnemex.v3.items.WatchAvailabilityState

class SeriesDetailsPresenter(private val seriesId: String) : MvpPresenter<SeriesDetails.View>(), SeriesDetails.Presenter {
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }
    private val observeState = ObserveSeriesDetailsStateInteractor()
    /**
     * This holds the latest emitted state, and playNextEpisode reads it.
     */
    private var lastState: SeriesDetails.State? = null

    override fun onViewAttached() {
        super.onViewAttached()
        observeState(seriesId) {
            lastState = it
            view?.renderState(it)
        }
    }

    override fun playNextEpisode() {
        // Nothing happens while there is no state yet or no next episode.
        lastState?.nextEpisode?.let { episode ->
            val pinRequired = (lastState?.nextEpisodeAvailability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired
                    ?: false
            // pinRequired is false unless the availability is ReadyToWatch with pinRequired set,
            // so any other availability plays directly.
            if (pinRequired) {
                // The player opens only from the validator's success callback.
                pinCodeValidator.validatePin {
                    view?.goToPlayer(episode.identity)
                }
            } else {
                view?.goToPlayer(episode.identity)
            }
        }
    }
}
