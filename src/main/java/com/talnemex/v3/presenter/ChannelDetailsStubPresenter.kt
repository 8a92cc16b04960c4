/*
 * Presents the stub variant of a channel details screen. The channel id is fixed into the observe
 * interactor at construction, and each emitted state is rendered as is. Favorite add and remove go
 * to interactors that share ChannelsFavoritesManager. Unlike ChannelDetailsPresenter, it caches no
 * state and has no play action.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ChannelDetailsStub
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsStubInteractor
import com.talnemex.v3.interactors.favorites.AddToFavoritesInteractor
import com.talnemex.v3.interactors.favorites.RemoveFromFavoritesInteractor

class ChannelDetailsStubPresenter(private val channelId: String) : MvpPresenter<ChannelDetailsStub.View>(), ChannelDetailsStub.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        observeState {
            view?.renderState(it)
        }
    }

    override fun addToFavorites() {
        addToFavorites(channelId)
    }

    override fun removeFromFavorites() {
        removeFromFavorites(channelId)
    }

    private val addToFavorites = AddToFavoritesInteractor(ChannelsFavoritesManager)
    private val removeFromFavorites = RemoveFromFavoritesInteractor(ChannelsFavoritesManager)

    private val observeState = ObserveChannelDetailsStubInteractor(channelId)
}
