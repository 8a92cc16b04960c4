package com.talnemex.mediaroute

import android.content.Context

/**
 * The set-top box as a cast route: it holds the provider of the STB's sessions.
 */
class StbMediaRouteProvider private constructor(context: Context) {

    val sessionProvider = StbSessionProvider(context)

    /**
     * The app's STB route, made by init.
     */
    class CastToStb internal constructor() {
        var provider: StbMediaRouteProvider? = null
            private set

        fun init(context: Context) {
            if (provider == null) provider = StbMediaRouteProvider(context.applicationContext)
        }
    }

    companion object {
        @JvmField
        val castToSTB = CastToStb()
    }
}
