package com.talnemex.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs [action] now when on the main thread, otherwise posts it there.
     */
    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    /**
     * Runs [action] on the main thread later, after what is already queued there.
     */
    @JvmStatic
    fun postOnUiThread(action: () -> Unit) {
        mainHandler.post(action)
    }
}
