/*
 * Gives the framework an StbSession under the "stb_category" category for each requested session
 * id, and marks those sessions as recoverable.
 */
package com.talnemex.mediaroute

import android.content.Context
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionProvider

class StbSessionProvider(context: Context) : SessionProvider(context, CATEGORY) {

    override fun createSession(sessionId: String?): Session {
        return StbSession(context, category, sessionId)
    }

    override fun isSessionRecoverable(): Boolean {
        return true
    }

    companion object {
        val CATEGORY = "stb_category"
    }
}
