/*
 * Shows an ad player page in a WebView and passes messages between that page and the presenter.
 * showAd registers the "adHost" bridge, loads the player URL and sets the showing flag. releaseAd
 * clears the URL and the flag. The page reads its params and posts events through the bridge, and
 * these calls go to the presenter. Pause, resume, minimize and maximize go back to the page as
 * scripts on window.adClient. The showing flag decides whether resume runs, including when a
 * presenter is attached again.
 */
package com.talnemex.ad

import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.utils.LogTv
import com.talnemex.utils.ThreadUtils
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.ExtendedWebView

class AdPlayerView(
    private val webView: ExtendedWebView,
    override val router: Router,
    private val loadingIndicator: View? = null,
    private val showStatusCallback: (AdPlayer.Status) -> Unit = {}
) : MvpView<AdPlayer.Presenter>(), AdPlayer.View {
    private var showingAdInternal: Boolean = false
    val showingAd: Boolean
        get() = showingAdInternal

    init {
        // The callback returns true for every navigation, so each one is handed to the presenter
        // as a redirect instead of being loaded by the page.
        webView.addOnPageErrorListener { presenter?.onError() }
        webView.setShouldOverrideUrlLoadingCallback {
            presenter?.handleRedirect(it)
            true
        }
    }

    // Bridge exposed to the ad player page as "adHost".
    inner class JsInterface(private val params: AdPlayerParams) {
        private val gson = Gson()
        @JavascriptInterface
        fun getParams(): String? = try {
            gson.toJson(params)
                .also {
                    presenter?.onPlayerInitialized()
                }
        } catch (e: Exception) {
            LogTv.e(this, e)
            presenter?.onError()
            null
        }

        @JavascriptInterface
        fun postEvent(event: String?, jsonData: String?) {
            LogTv.d(this, "postEvent", event, jsonData)
            // Unparseable event JSON is logged and passed on as a null url, so the event itself
            // still reaches the presenter.
            val url = jsonData?.let { try { gson.fromJson(it, AdUrl::class.java) } catch (e: Exception) { LogTv.e(this, e); null } }
            presenter?.onPlayerEvent(event, url)
        }
    }

    override fun showAd(playerUrl: String, params: AdPlayerParams) {
        LogTv.d(this, "show ad player with params: $params")
        // Releasing first clears any earlier ad page before the new bridge and URL are set.
        releaseAd()
        webView.setJavaScriptInterface(JsInterface(params), "adHost")
        webView.setUrl(playerUrl)
        webView.setVisible(true)
        webView.requestFocus()
        showingAdInternal = true
    }

    override fun releaseAd() {
        webView.setUrl(null)
        webView.setVisible(false)
        showingAdInternal = false
    }

    override fun showPlayerStatus(status: AdPlayer.Status) {
        // Only the indicator change is posted to the UI thread. The status callback runs right
        // away on the caller's thread.
        ThreadUtils.postOnUiThread {
            loadingIndicator?.apply { setVisible(status == AdPlayer.Status.LOADING) }
        }
        showStatusCallback(status)
    }

    override fun resumeAdIfLoaded(): Boolean {
        // Resume is sent only while an ad is showing. The return value tells the caller whether an
        // ad was there to resume.
        if (showingAdInternal) {
            webView.runScript("javascript:window.adClient.resume();")
        }
        return showingAdInternal
    }

    override fun pauseAd() {
        // Unlike resume, pause is sent whether or not an ad is showing.
        webView.runScript("javascript:window.adClient.pause();")
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        // Reattaching a presenter restarts playback of an ad that was already showing.
        if (showingAdInternal) {
            resumeAdIfLoaded()
        }
    }

    override fun updateControlsState(hideControls: Boolean) {
        webView.runScript(
            if (hideControls) {
                "javascript:window.adClient.minimize();"
            } else {
                "javascript:window.adClient.maximize();"
            }
        )
    }
}
