/*
 * A base activity that joins a presenter and a view to the activity lifecycle through one lazily
 * built MvpLifecycle. Each lifecycle callback forwards to it, after the superclass call except in
 * onPause, where it forwards first.
 */
package com.talnemex.v3.activity

import android.os.Bundle

import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

abstract class MvpActivity<TPresenter : MvpPresenter<*>, TView> : BaseToolbarActivity() {
    /**
     * Built on first access, which onCreate forces, so createMvpPresenter runs during onCreate and
     * can read the intent.
     */
    private val delegate = lazy { MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() } }
    protected val mvpView
        get() = delegate.value.view

    protected val mvpPresenter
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
}
