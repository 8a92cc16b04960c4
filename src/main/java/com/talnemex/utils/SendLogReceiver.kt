package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.baselib.bugsnag.AppBugsnag
import com.talnemex.tv.player.PlayerUtils

/**
 * Sends the app's log report when the feedback page tells that a ticket was sent (the local
 * broadcast ACTION, the ticket's hash in "value"): the report goes to the error reporting service
 * under that hash, so the ticket and the log can be matched. It is sent once per request of the
 * feedback screen (PlayerUtils.needReport).
 */
class SendLogReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val hash = intent?.getStringExtra("value") ?: return
        if (!PlayerUtils.isReportNeeded()) return
        PlayerUtils.needReport(false)
        AppBugsnag.bugsnagNotify(FeedbackLogReport(hash), mapOf("feedback_hash" to hash))
    }

    /**
     * The report of a feedback ticket; the error reporting service takes reports as throwables.
     */
    class FeedbackLogReport(val hash: String) : Exception("Log of feedback ticket $hash")

    companion object {
        const val ACTION = ".handle_send_log"
    }
}
