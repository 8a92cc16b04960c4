package com.talnemex.utils.hud

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * A service that a screen binds in-process to drive a floating window (heads-up display).
 */
abstract class HUDBase<T : HUDBase<T>> : Service() {

    /** Hands the bound service itself to the client. */
    class LocalBinder<T>(private val service: T) : Binder() {
        fun getService(): T = service
    }

    @Suppress("UNCHECKED_CAST")
    private val binder by lazy { LocalBinder(this as T) }

    override fun onBind(intent: Intent?): IBinder = binder
}
