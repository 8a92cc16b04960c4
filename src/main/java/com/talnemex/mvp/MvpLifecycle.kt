/*
 * Tracks three conditions for a screen: resumed, hidden and whether a view is present. It attaches
 * the presenter to the view only while all three allow it and detaches it otherwise. Each
 * lifecycle call changes one of these states and then checks binding again, so the calls may
 * arrive in any order. The presenter is created lazily on the first bind through a supplier. The
 * activity and fragment constructors route that supplier through PresentersPersistence, using the
 * host and the key.
 */
package com.talnemex.mvp

import android.app.Activity
import android.support.v4.app.Fragment
import com.talnemex.mvp.persistence.PresentersPersistence

class MvpLifecycle<Presenter : IMvpPresenter<*>, View> private constructor(private val findPersistentPresenterOrCreate: () -> Presenter) {
    var presenter: Presenter? = null
        private set

    var view: View? = null
        private set

    /**
     * Wraps an existing presenter instance with no persistence lookup.
     */
    constructor(createdPresenter: Presenter) : this({ createdPresenter })

    constructor(activity: Activity, key: String = defaultKey, createPresenter: () -> Presenter) : this({
        PresentersPersistence.getOrCreatePresenter(activity, key, createPresenter)
    })

    constructor(fragment: Fragment, key: String = defaultKey, createPresenter: () -> Presenter) : this({
        PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter)
    })

    constructor(fragment: android.app.Fragment, key: String = defaultKey, createPresenter: () -> Presenter) : this({
        PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter)
    })

    private var resumed = false
    private var hidden = false
    private var viewBound: Boolean = false

    fun onViewCreated(view: View) {
        // Detaches from any previous view first, so the presenter is never attached to two views
        // at once.
        unbindView()
        this.view = view
        updateViewBindingIfNeeded()
    }

    fun onViewDestroyed() {
        unbindView()
        view = null
    }

    fun onResume() {
        resumed = true
        updateViewBindingIfNeeded()
    }

    fun onPause() {
        resumed = false
        updateViewBindingIfNeeded()
    }

    fun onHiddenChanged(hidden: Boolean) {
        this.hidden = hidden
        updateViewBindingIfNeeded()
    }

    fun forceCreatePresenter() {
        getOrCreatePresenter()
    }

    private fun updateViewBindingIfNeeded() {
        if (isReadyToBindView) {
            bindView()
        } else {
            unbindView()
        }
    }

    private fun bindView() {
        // viewBound stops a second attach when resume or visibility calls repeat, and it is set
        // only when a view exists.
        if (!viewBound) {
            view?.let { view ->
                viewBound = true
                getOrCreatePresenter().castAndAttach(view)
            }
        }
    }

    private fun unbindView() {
        if (viewBound) {
            viewBound = false
            // The presenter is kept after it is detached, so a later bind reuses it.
            presenter?.detach()
        }
    }

    /**
     * Caches the result, so the supplier runs at most once for each MvpLifecycle.
     */
    private fun getOrCreatePresenter(): Presenter = presenter ?: findPersistentPresenterOrCreate().also { presenter = it }

    private val isReadyToBindView get() = resumed && !hidden && view != null

    companion object {
        private const val defaultKey = "default_presenter"
    }
}
