/*
 * Keeps the quality list state and the buffering notice so that a view attached later can be
 * brought up to date at once. A choice made in the list first updates the state, then is handed to
 * the constructor's callback, which applies it.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.PlaybackBandwidth

/**
 * The player's quality list: the levels the stream has, the one in use and the one chosen.
 * Low-connection buffering is shown while it lasts.
 */
class PlaybackBandwidthPresenter(
        private val onBandwidthSelected: (PlaybackBandwidth.BandwidthItem) -> Unit
) : MvpPresenter<PlaybackBandwidth.View>(), PlaybackBandwidth.Presenter {

    var state = PlaybackBandwidth.BandwidthState()
        private set
    /**
     * Baud rate and whether the automatic level was in use when buffering began; null while not
     * buffering.
     */
    private var buffering: Pair<Int, Boolean>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.setBandwithState(state)
        buffering?.let { (baudrate, isAuto) -> view?.showBufferingState(baudrate, isAuto) } ?: view?.hideBufferingState()
    }

    override fun selectBandwidth(bandwidth: PlaybackBandwidth.BandwidthItem) {
        updateState(state.copy(selected = bandwidth))
        onBandwidthSelected(bandwidth)
    }

    fun updateState(newState: PlaybackBandwidth.BandwidthState) {
        state = newState
        view?.setBandwithState(newState)
    }

    fun showSelection() {
        view?.showBandwidthSelection()
    }

    fun onBufferingStarted(baudrate: Int) {
        // With nothing selected yet, the level counts as automatic.
        val isAuto = state.selected?.isAuto ?: true
        buffering = baudrate to isAuto
        view?.showBufferingState(baudrate, isAuto)
    }

    fun onBufferingEnded() {
        buffering = null
        view?.hideBufferingState()
    }
}
