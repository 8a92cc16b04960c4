/*
 * Drives pre-roll ad playback for a piece of content and reports the end through a callback.
 * showAdIfNeeded builds request params from the ad data. If ad enablement is not yet known, the
 * params wait in pendingAdParams until the observer sets adEnabled; otherwise the interactor
 * fetches player params and the view shows the ad. Player callbacks, posted to the UI thread, move
 * state between LOADING, ADVERTISING and IDLE. Every ending goes through onAdCompleted, which
 * resets state, releases the view's ad and fires the callback.
 */
package com.talnemex.ad

import com.talnemex.advertisement.AdCertificationRating
import com.talnemex.data.AdsData
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.ThreadUtils
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.interactors.utils.DelayInteractor

import java.util.concurrent.TimeUnit

class AdPlayerPresenter : MvpPresenter<AdPlayer.View>(), AdPlayer.Presenter {

    private val observeAdEnabled = ObserveAdEnabledInteractor()
    private val getAdPlayerParams = GetAdPlayerParamsInteractor()
    /**
     * The timeout exists only when the configured value is positive; with null or 0, no
     * initialization timeout is ever started.
     */
    private val playerInitializationTimeout = ConfigManager.getInstance().config.adViewPreparingTimeout?.takeIf { it > 0 }?.let {
        DelayInteractor(it, TimeUnit.MILLISECONDS)
    }
    private var pendingAdParams: GetAdPlayerParamsInteractor.Params? = null
    /**
     * The setter pushes every assignment to the view, even one that repeats the current status.
     */
    private var state: AdPlayer.Status = AdPlayer.Status.IDLE
        set(value) {
            LogTv.d(this, "state changed from $field to $value")
            field = value
            view?.showPlayerStatus(value)
            updateControlsState()
        }

    private var adShown = false
    private var onAdCompletedCallback: () -> Unit = {}
    /**
     * Null means enablement has not been reported yet. The setter ignores null and unchanged
     * values, so once set this never returns to null, and onAdEnabledChanged runs only on real
     * changes.
     */
    private var adEnabled: Boolean? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                onAdEnabledChanged()
            }
        }

    /**
     * Unlike adEnabled, every assignment re-evaluates, so setting false while adEnabled is true
     * replays any pending params.
     */
    var forceDisableAd = false
        set(value) {
            field = value
            onAdEnabledChanged()
        }

    /**
     * The value is forwarded as hideControls, but only while advertising.
     */
    var playerMinimized: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateControlsState()
            }
        }

    /**
     * For example, state IDLE with adShown false and adEnabled null gives false, because
     * enablement is still unknown.
     */
    val adCompletedForCurrentContent: Boolean
        get() {
            return state == AdPlayer.Status.IDLE && (adShown || adEnabled == false || forceDisableAd)
        }

    private fun onAdEnabledChanged() {
        if (forceDisableAd || adEnabled == false) {
            onAdDisabled()
        } else if (adEnabled == true) {
            onAdEnabled()
        }
    }

    /**
     * Each call replaces the previous callback, so an earlier caller is no longer notified.
     */
    fun showAdIfNeeded(contentId: String, rating: AdCertificationRating?, adData: AdsData?, adCompleted: () -> Unit) {
        onAdCompletedCallback = adCompleted
        showAdInternal(createParams(contentId, rating, adData))
    }

    /**
     * The callback is cleared first so the old content is not notified. adShown is reset after
     * onAdCompleted sets it, so the next content can get an ad.
     */
    fun onContentChanged() {
        onAdCompletedCallback = {}
        onAdCompleted()
        adShown = false
    }

    private fun updateControlsState() {
        if (state == AdPlayer.Status.ADVERTISING) {
            view?.updateControlsState(playerMinimized)
        }
    }

    private fun showAdInternal(params: GetAdPlayerParamsInteractor.Params?) {
        pendingAdParams = null
        when {
            // Order matters here. Disabled or inactive states complete at once. Unknown enablement
            // parks the params and shows LOADING until the observer reports a value.
            params == null || adEnabled == false || forceDisableAd || !isActive -> {
                onAdCompleted()
            }
            adEnabled == null -> {
                state = AdPlayer.Status.LOADING
                pendingAdParams = params
            }
            else -> {
                // The flag is set before fetching, so createParams returns null for a repeat
                // request on the same content.
                adShown = true
                state = AdPlayer.Status.LOADING
                getAdPlayerParams(params) { adPlayerParams ->
                    if (adPlayerParams != null)
                        showAdAndStartCountdownToSkip(adPlayerParams)
                    else
                        onAdCompleted()
                }
            }
        }
    }

    private fun showAdAndStartCountdownToSkip(params: AdPlayerParams) {
        val playerUrl = AdPlayerUrlPreference.value
        // An empty player URL preference means no player can load, so the ad completes at once.
        if (playerUrl.isEmpty()) {
            onAdCompleted()
        } else {
            state = AdPlayer.Status.LOADING
            view?.showAd(playerUrl, params)
            // The timeout completes the ad if the player never reports initialization;
            // onPlayerInitialized and onAdCompleted drop it.
            playerInitializationTimeout?.invoke {
                onAdCompleted()
            }
        }
    }

    private fun onAdEnabled() {
        pendingAdParams?.let {
            showAdInternal(it)
        }
    }

    /**
     * A pending request is discarded and completed, and loading or playback is cut short. In the
     * IDLE state nothing happens, so the callback does not fire twice.
     */
    private fun onAdDisabled() {
        if (pendingAdParams != null) {
            pendingAdParams = null
            onAdCompleted()
        } else if (state == AdPlayer.Status.ADVERTISING || state == AdPlayer.Status.LOADING) {
            onAdCompleted()
        }
    }

    /**
     * This is the single end path. Setting adShown stops createParams from issuing another request
     * for the current content.
     */
    private fun onAdCompleted() {
        adShown = true
        playerInitializationTimeout?.let { dropInteraction(it) }
        state = AdPlayer.Status.IDLE
        view?.releaseAd()
        onAdCompletedCallback()
    }

    private fun createParams(contentId: String, rating: AdCertificationRating?, adData: AdsData?): GetAdPlayerParamsInteractor.Params? {
        val adTag = adData?.urlTemplate
        // For example, preRollCount 0 or isEnabled false yields null, which showAdInternal turns
        // into immediate completion.
        return if (adData != null && !adShown && adTag != null && adData.isEnabled && adData.preRollCount >= 1)
            GetAdPlayerParamsInteractor.Params(contentId, rating, adTag, adData.preRollCount)
        else
            null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Observation restarts on each attach; the adEnabled setter filters out repeats.
        observeAdEnabled { adEnabled = it }
        // A resumed ad becomes ADVERTISING. A LOADING or ADVERTISING state that cannot resume is
        // completed instead.
        if (view?.resumeAdIfLoaded() == true) {
            state = AdPlayer.Status.ADVERTISING
        } else {
            when (state) {
                AdPlayer.Status.IDLE -> {}
                else -> onAdCompleted()
            }
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // The ad is paused rather than released, so resumeAdIfLoaded can continue it on reattach.
        view?.pauseAd()
    }

    override fun onPlayerInitialized() {
        ThreadUtils.postOnUiThread {
            state = AdPlayer.Status.LOADING
            playerInitializationTimeout?.let { dropInteraction(it) }
        }
    }

    override fun onPlayerEvent(event: String?, adUrl: AdUrl?) {
        ThreadUtils.postOnUiThread {
            // An item's end or error returns to LOADING to wait for the next item. Only adError
            // and adFinished end the ad.
            when (event) {
                "adItemStarted" -> state = AdPlayer.Status.ADVERTISING
                "adItemFinished", "adItemError" -> state = AdPlayer.Status.LOADING
                "adError" -> onAdCompleted()
                "adFinished" -> onAdCompleted()
                "disableAdsClick" -> disableAd()
                "adClick" ->
                    adUrl?.url?.let {
                        // The URL opens only if a started activity exists; useExternalBrowser
                        // chooses the external browser.
                        LastStartedActivityLink.getActivity()?.let { activity ->
                            UrlContentHelper.showContentByUrl(
                                activity,
                                it,
                                adUrl?.useExternalBrowser == true
                            )
                        }
                    }
                "assistedAutoplay" -> {
                    // The return value is ignored, so state stays as it was.
                    view?.resumeAdIfLoaded()
                    updateControlsState()
                }
            }
        }
    }

    override fun handleRedirect(url: String) {
        LastStartedActivityLink.getActivity()?.let {
            UrlContentHelper.showContentByUrl(it, url, false)
        }
    }

    private fun disableAd() {
        // This only opens the products screen; the ad state is left untouched.
        view?.router?.showDisableAdsProducts()
    }

    /**
     * Any player error ends the ad exactly like normal completion.
     */
    override fun onError() =
        onAdCompleted()
}
