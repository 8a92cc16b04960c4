/*
 * Hosts the feedback web page. Construction records analytics, clears cookies and connects web
 * view events to the presenter, the progress bar and the title callback. An inner connection view
 * swaps between the no-internet view and the web view, and it is handed out separately so that its
 * own presenter can drive it. Closing finishes the optional activity.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.tv.player.PlayerUtils
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.contract.Feedback
import com.talnemex.widgets.ExtendedWebView

class FeedbackView(
        private val webView: ExtendedWebView,
        private val progressBar: ProgressBar,
        private val noInternetView: View,
        private val activity: Activity?,
        private val setPageTitle: (title: String?) -> Unit = {}
) : MvpView<Feedback.Presenter>(), Feedback.View {
    // Each call leaves exactly one of the two views visible.
    private val connectionView = object : MvpView<Connection.Presenter>(), Connection.View {
        override fun showNoInternetConnection() {
            noInternetView.setVisible(true)
            webView.setVisible(false)
        }

        override fun hideNoInternetConnection() {
            noInternetView.setVisible(false)
            webView.setVisible(true)
        }
    }

    init {
        AnalyticsManager.showFeedback()
        // drop all stored web cookies before loading the page
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()

        PlayerUtils.needReport(true)
        // Finished-page URLs reach the presenter only while one is attached.
        webView.addOnPageFinishedListener { fullUrl -> presenter?.onPageFinished(fullUrl) }
        // Titles go to setPageTitle, which does nothing unless the caller passed a callback.
        webView.addOnTitleChangedListener { setPageTitle(it) }
        // The bar tracks loading progress and hides once progress reaches 100.
        webView.addOnProgressChangedListener { newProgress ->
            progressBar.progress = newProgress
            progressBar.setVisible(newProgress < 100)
        }
    }

    override fun showPageByUrl(url: String) {
        webView.url = url
    }

    override fun getConnectionView(): Connection.View = connectionView

    override fun closePage() {
        // Does nothing if there is no activity or it is already finishing.
        activity?.takeIf { !it.isFinishing }?.finish()
    }
}
