/*
 * A Cast framework session for a set-top-box route. Start, resume and end are reported straight
 * back to the framework. play turns a playable item into an autoplay deep link and passes it to
 * sendToSTB, which only logs the link and shows it in a long toast.
 */
package com.talnemex.mediaroute

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.cast.framework.Session
import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.PlayableContent

class StbSession(applicationContext: Context, category: String, sessionId: String?) : Session(applicationContext, category, sessionId) {

    val name: String

    init {
        name = TvApplication.getInstance().getString(R.string.stb)

    }

    override fun start(routeInfoExtra: Bundle?) {
        // Reports the start with the fixed SESSION_ID, not the sessionId given to the constructor.
        notifySessionStarted(SESSION_ID)
    }

    override fun resume(routeInfoExtra: Bundle?) {
        notifySessionResumed(false)
    }

    override fun end(stopCasting: Boolean) {
        LogTv.i(this, "StbSession, end", stopCasting)
        // Zero is passed as the error code, so every end is reported the same way whatever
        // stopCasting is.
        notifySessionEnded(0)
    }

    fun play(content: PlayableContent): Boolean {
        var result = false
        val scheme = TvApplication.getInstance().getString(R.string.deeplink_scheme)
        var deeplink: String? = null
        // For example, a MOVIE with id 42 becomes "<scheme>://movies/42?autoplay=true". Any other
        // type leaves deeplink null, so nothing is sent and play returns false.
        when (content.type) {
            PlayableContent.Type.CHANNEL -> deeplink = "$scheme://channels/${content.id}?autoplay=true"
            PlayableContent.Type.MOVIE -> deeplink = "$scheme://movies/${content.id}?autoplay=true"
            PlayableContent.Type.EPISODE -> deeplink = "$scheme://series/${content.id}?autoplay=true"
            else -> deeplink = null
        }

        if (deeplink != null) {
            sendToSTB(deeplink)
            result = true
        }
        return result
    }

    companion object {
        private val SESSION_ID = "stb_session.id"

        fun sendToSTB(deeplink: String) {
            LogTv.i(StbSession::class.java, "sendToSTB:", deeplink)
            Toast.makeText(TvApplication.getInstance(), "Sent to STB\n$deeplink", Toast.LENGTH_LONG).show()
        }
    }

}
