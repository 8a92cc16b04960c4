/*
 * Wraps a lambda as a BroadcastReceiver and exposes its registration as Activatable objects.
 * activate() registers the same receiver instance with TvLocalBroadcastManager or with the
 * application, and deactivate() unregisters it. The vararg overloads build an IntentFilter from
 * action strings.
 */
package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.app.TvApplication
import com.talnemex.mvp.Activatable

class BroadcastReceiverImpl(
    val onReceive: (Intent) -> Unit
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is replaced by an empty Intent, so the callback always receives a non-null
        // value.
        onReceive(intent ?: Intent())
    }

    fun localBroadcast(vararg intentFilters: String): Activatable = localBroadcast(
        IntentFilter().apply {
            intentFilters.forEach { addAction(it) }
        })

    fun broadcast(vararg intentFilters: String): Activatable = broadcast(
        IntentFilter().apply {
            intentFilters.forEach { addAction(it) }
        })

    /**
     * Each call creates a new Activatable, but all of them register the same receiver, so
     * deactivating any one unregisters it.
     */
    fun localBroadcast(intentFilter: IntentFilter): Activatable = object : Activatable {
        override fun activate() {
            TvLocalBroadcastManager.getInstance().registerReceiver(this@BroadcastReceiverImpl, intentFilter)
        }

        override fun deactivate() {
            TvLocalBroadcastManager.getInstance().unregisterReceiver(this@BroadcastReceiverImpl)
        }
    }

    fun broadcast(intentFilter: IntentFilter): Activatable = object : Activatable {
        override fun activate() {
            TvApplication.getInstance().registerReceiver(this@BroadcastReceiverImpl, intentFilter)
        }

        override fun deactivate() {
            TvApplication.getInstance().unregisterReceiver(this@BroadcastReceiverImpl)
        }
    }
}
