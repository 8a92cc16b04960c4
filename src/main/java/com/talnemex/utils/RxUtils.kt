package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.mvp.AppInstance
import rx.Single
import rx.Subscription
import rx.subscriptions.Subscriptions

object RxUtils {
    /**
     * Registers a receiver on the application context while subscribed and emits the first
     * broadcast it gets.
     */
    @JvmStatic
    fun registerAppReciever(filter: IntentFilter): Single<Intent> = Single.create { subscriber ->
        val context = AppInstance.get()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && !subscriber.isUnsubscribed) subscriber.onSuccess(intent)
            }
        }
        context.registerReceiver(receiver, filter)
        subscriber.add(Subscriptions.create {
            try {
                context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // already unregistered
            }
        })
    }

    /**
     * Unsubscribes and returns null, so a field can be cleared in one assignment.
     */
    @JvmStatic
    fun unsubscribe(subscription: Subscription?): Subscription? {
        subscription?.unsubscribe()
        return null
    }
}
