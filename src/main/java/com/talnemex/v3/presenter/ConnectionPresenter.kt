/*
 * Subscribes to the offline stream only between attach and detach, takes only distinct values, and
 * updates the stub on every value. The listener fires only when a value differs from the last one
 * seen. So the first value after construction counts as a change, but the same value seen again
 * after a reattach does not.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.entities.utils.OfflineUtil
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Follows the connection state while attached: shows or hides the view's offline stub and tells
 * the listener when the connection drops or comes back. Works without a view too.
 */
class ConnectionPresenter @JvmOverloads constructor(
        private val listener: OnConnectionStatusChangedListener? = null
) : MvpPresenter<Connection.View>(), Connection.Presenter {

    interface OnConnectionStatusChangedListener {
        fun onConnectionRestored()
        fun onConnectionDropped()
    }

    private var subscription: Subscription? = null
    private var offline: Boolean? = null

    init {
        setViewRequired(false)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // On reattach the last known state is shown at once, before the stream emits again.
        offline?.let { showState(it) }
        subscription = OfflineUtil.observeOffline()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isOffline ->
                    val changed = offline != isOffline
                    offline = isOffline
                    showState(isOffline)
                    if (changed) {
                        if (isOffline) listener?.onConnectionDropped() else listener?.onConnectionRestored()
                    }
                }, {})
    }

    override fun onViewDetached() {
        subscription?.unsubscribe()
        subscription = null
        super.onViewDetached()
    }

    private fun showState(isOffline: Boolean) {
        if (isOffline) view?.showNoInternetConnection() else view?.hideNoInternetConnection()
    }
}
