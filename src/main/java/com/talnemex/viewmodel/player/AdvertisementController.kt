/*
 * Runs the ad player next to the main player. An AdPlayerPresenter and an AdPlayerView, built on
 * the activity's ad web view, are joined through MvpLifecycle. The view's status callback sets
 * state, and the bindable isShowing, isIdle, isLoading and isInProgress flags are read from it.
 * Changes to the controls' maximized flag go to the presenter. When an advertisement request
 * completes, control returns to PlayerController.onAdComplete.
 */
package com.talnemex.viewmodel.player

import android.databinding.Bindable
import android.databinding.Observable

import com.talnemex.ad.AdPlayer
import com.talnemex.ad.AdPlayerPresenter
import com.talnemex.ad.AdPlayerView
import com.talnemex.data.AdsData
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.LogTv
import com.talnemex.utils.ThreadUtils
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.MvpWrapperViewModelBase
import com.talnemex.viewmodel.ViewModelContextDeprecated
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.ExtendedWebView

class AdvertisementController(
    context: ViewModelContextDeprecated,
    private val playerController: PlayerController,
    private val router: Router) : MvpWrapperViewModelBase<AdPlayerPresenter, AdPlayerView>(context) {

    /**
     * The view is attached as soon as the lifecycle is built, so adWebView must already be in the
     * layout; if it is missing, the non-null cast in createView throws.
     */
    override val delegate: MvpLifecycle<AdPlayerPresenter, AdPlayerView> = MvpLifecycle<AdPlayerPresenter, AdPlayerView>(activity, "adPlayer", { createPresenter() })
            .also { it.onViewCreated(createView()) }

    /**
     * Every assignment, including one that repeats the current value, calls notifyChange.
     */
    var state: Int = STATE_IDLE
        internal set(state) {
            field = state
            notifyChange()
        }
    val isShowing: Boolean
        @Bindable get() = state == STATE_SHOWING
    val isIdle: Boolean
        @Bindable get() = state == STATE_IDLE
    val isLoading: Boolean
        @Bindable get() = state == STATE_LOADING
    val isInProgress: Boolean
        /**
         * True for STATE_LOADING and STATE_SHOWING.
         */
        @Bindable get() = isShowing || isLoading
    val isCompleted: Boolean
        /**
         * A null presenter reads as not completed.
         */
        @Bindable get() = presenter?.adCompletedForCurrentContent == true

    init {
        playerController.controls.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Only MAXIMIZED is handled: the presenter is told the player is minimized
                // whenever the controls are not maximized.
                if (propertyId == BRJava.MAXIMIZED) {
                    presenter?.playerMinimized = !playerController.controls.isMaximized
                }
            }
        })
    }

    fun requestAdvertisement(contentId: String, adsData: AdsData): Boolean {
        // The check is against false, so both a null presenter (null != false) and an already
        // completed ad return false; only adCompletedForCurrentContent == false goes on.
        if (presenter?.adCompletedForCurrentContent != false) return false

        presenter?.showAdIfNeeded(contentId, null, adsData) {
            playerController.onAdComplete()
        }
        // True only says that the request was handed to the presenter.
        return true
    }

    fun resumeAdIfExists() {
        LogTv.d(this, "resumeAdIfExists")
    }

    fun pauseAd() {
        LogTv.d(this, "pauseAd")
    }

    fun onSourceChanged() {
        LogTv.d(this, "onSourceChanged")
        presenter?.onContentChanged()
    }

    private fun createPresenter(): AdPlayerPresenter {
        return AdPlayerPresenter()
    }

    private fun createView(): AdPlayerView {
        return AdPlayerView(
            activity.findViewById(R.id.adWebView) as ExtendedWebView,
            router,
            activity.findViewById(R.id.adLoadingIndicator) as AppCompatProgressBar?) { status ->
            ThreadUtils.postOnUiThread {
                // This runs inside a post to the UI thread, so the state change and its binding
                // notification happen there; ADVERTISING maps to STATE_SHOWING.
                state = when (status) {
                    AdPlayer.Status.IDLE -> STATE_IDLE
                    AdPlayer.Status.LOADING -> STATE_LOADING
                    AdPlayer.Status.ADVERTISING -> STATE_SHOWING
                }
            }
        }
    }

    fun setAdsEnabled(adsEnabled: Boolean) {
        // Inverted flag: passing false sets forceDisableAd to true.
        presenter?.forceDisableAd = !adsEnabled
    }

    companion object {

        private const val STATE_IDLE = 0
        private const val STATE_LOADING = 1
        private const val STATE_SHOWING = 2
    }

}
