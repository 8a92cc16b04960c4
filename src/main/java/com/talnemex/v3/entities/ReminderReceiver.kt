/*
 * Posts the notification for a reminder when its alarm fires. It reads the event id from the
 * intent and looks up the stored reminder in RemindersManager. It then posts a notification whose
 * tap opens the event details page in PlayerScreenActivity, and finally tells RemindersManager
 * that the reminder was shown, which drops it from the stored list. A missing extra, reminder or
 * notification service ends the call without showing anything.
 */
package com.talnemex.v3.entities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.talnemex.app.Page
import com.talnemex.smartphone.R
import com.talnemex.v3.activity.PlayerScreenActivity

/**
 * Shows the notification of a reminder; a tap on it opens the event's page.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val eventId = intent.getStringExtra(EXTRA_EVENT_ID) ?: return
        // A reminder deleted after its alarm was set is no longer found, so nothing is shown.
        val reminder = RemindersManager.getReminder(eventId) ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // Notification channels exist only from API 26 on, and the channel is created again on
        // each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.reminders_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = Intent(context, PlayerScreenActivity::class.java)
                .setAction(Page.EVENT_DETAILS)
                .putExtra("id", eventId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(reminder.name)
                .setContentText(reminder.channelName ?: context.getString(R.string.reminder_starts_soon))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, eventId.hashCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        // The hash of the event id is both the notification id and the PendingIntent request code,
        // so a second notification for the same event replaces the first.
        manager.notify(eventId.hashCode(), notification)
        RemindersManager.onReminderShown(eventId)
    }

    companion object {
        const val EXTRA_EVENT_ID = "event_id"
        private const val CHANNEL_ID = "reminders"
    }
}
