package com.talnemex.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.talnemex.smartphone.R
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.contract.Feedback
import com.talnemex.v3.presenter.FeedbackPresenter
import com.talnemex.v3.view.FeedbackView
import com.talnemex.widgets.ExtendedWebView

/**
 * The feedback form, a web page; the page's title becomes the screen's title.
 */
class FeedbackActivity : MvpActivity<FeedbackPresenter, Feedback.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.feedback)
    }

    override fun createMvpPresenter() = FeedbackPresenter()

    override fun createMvpView(): Feedback.View {
        setContentView(R.layout.activity_web_page)
        return FeedbackView(
                findViewById<ExtendedWebView>(R.id.webView),
                findViewById<ProgressBar>(R.id.progress),
                findViewById<View>(R.id.noInternetView),
                this
        ) { pageTitle -> if (!pageTitle.isNullOrEmpty()) title = pageTitle }
    }
}
