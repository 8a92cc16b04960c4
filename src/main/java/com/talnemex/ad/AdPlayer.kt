/*
 * Defines the contract between the ad player presenter and its view. The Presenter receives player
 * callbacks: initialization, named events, redirects and errors. The View renders a Status and
 * pauses, resumes or releases the ad.
 */
package com.talnemex.ad

import com.talnemex.v3.navigation.Router

object AdPlayer {

    enum class Status {
        IDLE,
        LOADING,
        ADVERTISING
    }

    interface Presenter {
        fun onPlayerInitialized()
        fun onPlayerEvent(event: String?, adUrl: AdUrl?)
        fun handleRedirect(url: String)
        fun onError()
    }

    interface View {
        fun showPlayerStatus(status: Status)
        fun showAd(playerUrl: String, params: AdPlayerParams)
        fun pauseAd()
        /**
         * The presenter treats true as meaning an ad was already loaded and is now playing again.
         */
        fun resumeAdIfLoaded(): Boolean
        fun releaseAd()
        fun updateControlsState(hideControls: Boolean)
        val router: Router
    }
}
