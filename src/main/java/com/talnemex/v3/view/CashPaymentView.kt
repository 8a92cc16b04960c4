package com.talnemex.v3.view

import android.view.View
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CashPayment
import com.talnemex.widgets.ExtendedWebView

/**
 * Shows the cash payment instructions page; the progress stays until the page has loaded, the
 * page's title becomes the screen's, and while offline only the no-internet label shows.
 */
class CashPaymentView(
        private val webView: ExtendedWebView,
        private val progress: View,
        private val noInternetView: View,
        private val titleUpdater: (String?) -> Unit
) : MvpView<CashPayment.Presenter>(), CashPayment.View {

    override val connection = SimpleConnectionView { updateVisibility() }

    private var loading = false

    init {
        webView.addOnPageFinishedListener {
            loading = false
            updateVisibility()
        }
        webView.addOnPageErrorListener {
            loading = false
            updateVisibility()
        }
        webView.addOnTitleChangedListener { titleUpdater(it) }
        updateVisibility()
    }

    override fun showInstructions(url: String?) {
        loading = url != null
        webView.setUrl(url)
        updateVisibility()
    }

    private fun updateVisibility() {
        noInternetView.setVisible(!connection.online)
        webView.setVisible(connection.online)
        progress.setVisible(connection.online && loading)
    }
}
