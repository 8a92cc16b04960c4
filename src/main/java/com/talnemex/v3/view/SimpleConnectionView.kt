package com.talnemex.v3.view

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Connection

/**
 * Keeps whether the connection is up and calls [onChanged] each time it is told.
 */
class SimpleConnectionView(private val onChanged: () -> Unit) : MvpView<Connection.Presenter>(), Connection.View {
    var online: Boolean = true
        private set

    override fun showNoInternetConnection() {
        online = false
        onChanged()
    }

    override fun hideNoInternetConnection() {
        online = true
        onChanged()
    }
}
