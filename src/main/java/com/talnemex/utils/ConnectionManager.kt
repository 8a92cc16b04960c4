/*
 * Keeps one shared instance, made lazily from the application, that reads the active network when
 * it is built and again on each connectivity broadcast. updateStatus stores a changed status first
 * and then posts it to every registered callback through the main-thread handler, so a callback
 * already sees the new value in the field. waitUntilOnline uses the same callback list: it adds a
 * one-shot callback that removes itself when any status other than STATUS_NONE arrives.
 */
package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.talnemex.baselib.app.ApplicationBase
import rx.Completable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the device's network connection. The status is STATUS_NONE, STATUS_WIFI or
 * STATUS_OTHER (mobile, ethernet and the rest); callbacks hear of each change on the main thread.
 */
class ConnectionManager private constructor(private val context: Context) {

    private val callbacks = CopyOnWriteArrayList<ConnectionStatusChangedCallback>()
    /**
     * This is declared before status because the status initializer calls readStatus, which reads
     * this field; swapped, it would still be null then and the status would start as STATUS_NONE.
     * A null manager makes readStatus give STATUS_NONE and hasEthernetConnection give false.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Volatile
    var status: Int = readStatus()
        private set

    init {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts that bring no change notify nobody, because updateStatus compares
                // before posting.
                updateStatus()
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun isOffline() = status == STATUS_NONE

    fun isOnline() = !isOffline()

    fun isWifi() = status == STATUS_WIFI

    @Suppress("DEPRECATION")
    fun hasEthernetConnection(): Boolean =
            connectivityManager?.activeNetworkInfo?.let { it.isConnected && it.type == ConnectivityManager.TYPE_ETHERNET } == true

    fun addCallback(callback: ConnectionStatusChangedCallback) {
        // A callback added twice is kept once, so it hears each change once.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: ConnectionStatusChangedCallback) {
        callbacks.remove(callback)
    }

    /**
     * Completes once the device is online: at once if it is.
     */
    fun waitUntilOnline(): Completable = Completable.fromEmitter { emitter ->
        if (isOnline()) {
            emitter.onCompleted()
        } else {
            val callback = object : ConnectionStatusChangedCallback {
                override fun onConnectionStatusChanged(status: Int) {
                    if (status != STATUS_NONE) {
                        removeCallback(this)
                        emitter.onCompleted()
                    }
                }
            }
            // Unsubscribing before the device goes online removes the callback, so it does not
            // stay in the list.
            emitter.setCancellation { removeCallback(callback) }
            addCallback(callback)
            // The status may have changed before the callback was added.
            if (isOnline()) callback.onConnectionStatusChanged(status)
        }
    }

    /**
     * Reads the status again and tells the callbacks if it changed.
     */
    fun updateStatus() {
        val newStatus = readStatus()
        if (newStatus != status) {
            status = newStatus
            // The posted runnable carries newStatus rather than reading the field later. For
            // example, WIFI then NONE in quick succession reaches callbacks as two calls in that
            // order.
            mainHandler.post { callbacks.forEach { it.onConnectionStatusChanged(newStatus) } }
        }
    }

    @Suppress("DEPRECATION")
    private fun readStatus(): Int {
        val info = connectivityManager?.activeNetworkInfo
        return when {
            // A network that exists but is not yet connected counts as STATUS_NONE.
            info == null || !info.isConnected -> STATUS_NONE
            info.type == ConnectivityManager.TYPE_WIFI -> STATUS_WIFI
            else -> STATUS_OTHER
        }
    }

    interface ConnectionStatusChangedCallback {
        fun onConnectionStatusChanged(status: Int)
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_WIFI = 1
        const val STATUS_OTHER = 2

        private val mainHandler = Handler(Looper.getMainLooper())
        private val sharedInstance by lazy { ConnectionManager(ApplicationBase.getInstance()) }

        @JvmStatic
        fun getInstance(): ConnectionManager = sharedInstance
    }
}
