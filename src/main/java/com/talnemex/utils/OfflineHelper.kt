/*
 * Keeps one connection flag that follows ConnectionManager's status callbacks and sends a local
 * broadcast only when that flag flips, so repeated statuses of the same kind send nothing and the
 * two broadcasts always alternate.
 */
package com.talnemex.utils

import android.content.Intent

/**
 * Tells the app when the connection drops and when it is back, by the local broadcasts
 * ACTION_CONNECTION_DROPPED and ACTION_CONNECTION_STABILIZED.
 */
class OfflineHelper private constructor() : ConnectionManager.ConnectionStatusChangedCallback {

    @Volatile
    var isConnectionDropped: Boolean = ConnectionManager.getInstance().isOffline()
        private set

    init {
        ConnectionManager.getInstance().addCallback(this)
    }

    override fun onConnectionStatusChanged(status: Int) {
        // Only STATUS_NONE counts as dropped; every other status counts as connected.
        val dropped = status == ConnectionManager.STATUS_NONE
        if (dropped != isConnectionDropped) {
            isConnectionDropped = dropped
            TvLocalBroadcastManager.getInstance().sendBroadcast(
                    Intent(if (dropped) ACTION_CONNECTION_DROPPED else ACTION_CONNECTION_STABILIZED))
        }
    }

    companion object {
        const val ACTION_CONNECTION_DROPPED = "on_connection_dropped"
        const val ACTION_CONNECTION_STABILIZED = "on_connection_stabilized"

        /**
         * Built on the first getInstance(), and the callback is registered with ConnectionManager
         * only then.
         */
        private val sharedInstance by lazy { OfflineHelper() }

        @JvmStatic
        fun getInstance(): OfflineHelper = sharedInstance
    }
}
