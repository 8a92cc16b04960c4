/*
 * Drives one channel's details screen. On view attach it subscribes to state for channelId, caches
 * each emitted state and renders it. Favorite add and remove go to interactors that share
 * ChannelsFavoritesManager. play() reads the cached state to decide whether the child
 * PinCodeValidatorPresenter must validate a pin before the player opens.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsByIdInteractor
import com.talnemex.v3.interactors.favorites.AddToFavoritesInteractor
import com.talnemex.v3.interactors.favorites.RemoveFromFavoritesInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class ChannelDetailsPresenter(val channelId: String) : MvpPresenter<ChannelDetails.View>(), ChannelDetails.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        observeState(channelId) {
            lastState = it
            view?.renderState(it)
        }
    }

    override fun addToFavorites() {
        addToFavorites(channelId)
    }

    override fun removeFromFavorites() {
        removeFromFavorites(channelId)
    }

    override fun play() {
        // Only a channel that is ready to watch can demand a pin code
        if ((lastState?.availability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired == true) {
            pinCodeValidatorPresenter.validatePin {
                view?.goToPlayer(ContentIdentity.channel(channelId))
            }
        } else {
            // Any other availability, or no state received yet, opens the player without a pin
            // check.
            view?.goToPlayer(ContentIdentity.channel(channelId))
        }
    }

    private val pinCodeValidatorPresenter = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidator }

    private val addToFavorites = AddToFavoritesInteractor(ChannelsFavoritesManager)
    private val removeFromFavorites = RemoveFromFavoritesInteractor(ChannelsFavoritesManager)

    private val observeState = ObserveChannelDetailsByIdInteractor()
    /**
     * Written only by the observe callback and read by play(), so it stays null until the first
     * emission.
     */
    private var lastState: ChannelDetails.State? = null
}
