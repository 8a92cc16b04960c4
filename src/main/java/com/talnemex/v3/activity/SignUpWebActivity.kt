/*
 * Shows the configured web sign-up page in a web view, with a progress bar that tracks loading, or
 * an unavailable message when the config has no URL.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.widgets.ExtendedWebView

/**
 * Registration on the web: the config's web sign-up page.
 */
class SignUpWebActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        setTitle(R.string.sign_up)
        val progress = findViewById<ProgressBar>(R.id.progress)
        val webView = findViewById<ExtendedWebView>(R.id.webView)
        val message = findViewById<TextView>(R.id.noInternetView)
        webView.addOnProgressChangedListener {
            progress.progress = it
            // The bar stays visible below 100 and hides at 100: for example, it is shown at 45 and
            // gone once loading completes.
            progress.visibility = if (it < 100) View.VISIBLE else View.GONE
        }
        val url = ConfigManager.getInstance().config.webAuthUrl
        if (url.isEmpty()) {
            webView.visibility = View.GONE
            progress.visibility = View.GONE
            message.setText(R.string.sign_up_web_unavailable)
            message.visibility = View.VISIBLE
        } else if (savedInstanceState == null) {
            webView.setUrl(url)
        }
    }
}
