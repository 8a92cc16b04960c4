package com.talnemex.mvp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppInstance: BroadcastReceiver() {
    companion object {
        private var appContextInternal: Context? = null

        /**
         * Get app context
         */
        fun get(): Context {
            // Throws NullPointerException until onReceive has stored a context at least once.
            return appContextInternal!!
        }
    }

    /**
     * Save the context for app, so we can get it later
     */
    override fun onReceive(context: Context, intent: Intent?) {
        appContextInternal = context
    }
}
