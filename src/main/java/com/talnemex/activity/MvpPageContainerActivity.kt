package com.talnemex.activity

import android.content.Intent
import android.os.Bundle
import com.talnemex.deeplink.Deeplink
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

/**
 * A page container with an MVP view and presenter, bound like MvpActivity: the view is created in
 * onCreate, the presenter on the first bind, and they are attached only while resumed.
 */
abstract class MvpPageContainerActivity<TPresenter : MvpPresenter<*>, TView> : PageContainerActivity() {

    private val delegate = lazy { MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() } }

    protected val mvpView: TView?
        get() = delegate.value.view

    protected val mvpPresenter: TPresenter?
        get() = delegate.value.presenter

    protected abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createMvpView(): TView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.value.onViewCreated(createMvpView())
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.value.onViewDestroyed()
    }

    override fun onPause() {
        delegate.value.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        delegate.value.onResume()
    }

    /**
     * A view intent (a deep link that started the activity) goes to Deeplink, as in onNewIntent.
     */
    override fun handleIntent(intent: Intent) {
        if (Intent.ACTION_VIEW == intent.action) {
            Deeplink.getInstance().launch(this, intent.data)
        } else {
            super.handleIntent(intent)
        }
    }
}
