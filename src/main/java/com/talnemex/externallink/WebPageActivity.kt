/*
 * createIntent packs the url and optional title as extras, and onCreate reads them back. On the
 * first start, onCreate loads the url. After a re-creation, it restores the WebView state that
 * onSaveInstanceState stored in the Bundle. Back goes through the page's own history before it
 * closes the screen.
 */
package com.talnemex.externallink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R
import com.talnemex.widgets.ExtendedWebView

/**
 * A web page inside the app. Extras: "url", and "title" (else the page's own title is shown).
 */
class WebPageActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        val fixedTitle = intent.getStringExtra(EXTRA_TITLE)
        // A fixed title shows at once; without one, the toolbar stays blank until the page reports
        // its title.
        title = fixedTitle ?: ""
        val progress = findViewById<ProgressBar>(R.id.progress)
        val webView = findViewById<ExtendedWebView>(R.id.webView)
        webView.addOnProgressChangedListener {
            progress.progress = it
            // The bar stays visible while loading is below 100 and hides when the page finishes,
            // e.g. 40 shows it and 100 hides it.
            progress.visibility = if (it < 100) View.VISIBLE else View.GONE
        }
        if (fixedTitle == null) webView.addOnTitleChangedListener { title = it ?: "" }
        // Restoring the saved state instead of loading the url again keeps the visited history and
        // the current page.
        if (savedInstanceState == null) webView.setUrl(intent.getStringExtra(EXTRA_URL))
        else webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<ExtendedWebView>(R.id.webView)?.saveState(outState)
    }

    override fun onBackPressed() {
        val webView = findViewById<ExtendedWebView>(R.id.webView)
        // With no page to go back to, back closes the activity.
        if (webView != null && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun createIntent(context: Context, url: String, title: String?): Intent =
                Intent(context, WebPageActivity::class.java)
                        .putExtra(EXTRA_URL, url)
                        .putExtra(EXTRA_TITLE, title)
    }
}
