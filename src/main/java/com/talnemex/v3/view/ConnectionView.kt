/*
 * Keeps one bindable flag, isOnline, which starts true, turns false when the presenter reports no
 * connection, and turns true again when it hides that notice.
 */
package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import com.talnemex.v3.contract.Connection

/**
 * The connection state for data binding.
 */
class ConnectionView(viewContext: ViewContext) : ObservableView<Connection.Presenter>(viewContext), Connection.View {
    /**
     * True at first, so a binding shows the online state until the presenter reports otherwise.
     */
    val isOnline = ObservableBoolean(true)

    override fun showNoInternetConnection() {
        isOnline.set(false)
    }

    override fun hideNoInternetConnection() {
        isOnline.set(true)
    }
}
