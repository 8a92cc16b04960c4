package com.talnemex.v3.entities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Reminders of coming program events. They are kept on the device and each one raises a
 * notification (see [ReminderReceiver]) shortly before its event starts.
 */
object RemindersManager {
    private const val PREFERENCES = "reminders"
    private const val KEY_REMINDERS = "reminders"
    private val NOTIFY_BEFORE_MS = TimeUnit.MINUTES.toMillis(5)

    /** What a reminder keeps of its event, enough to notify and to open it. */
    data class Reminder(val eventId: String, val name: String, val channelName: String?, val startAt: Long)

    private val gson = Gson()
    private val context: Context get() = TvApplication.getInstance()
    private val remindersSubject: BehaviorSubject<Map<String, Reminder>> by lazy { BehaviorSubject.create(load()) }

    /** The ids of the events that have a reminder, now and after every change. */
    fun observeEventsReminders(): Observable<Set<String>> = remindersSubject.map { it.keys }.distinctUntilChanged()

    fun hasReminder(eventId: String): Boolean = remindersSubject.value?.containsKey(eventId) == true

    fun getReminder(eventId: String): Reminder? = remindersSubject.value?.get(eventId)

    fun addReminder(event: ProgramEventInfoItem): Completable = Completable.fromAction {
        val reminder = Reminder(event.id, event.name, event.channelName, event.startAt.time)
        update { it + (reminder.eventId to reminder) }
        schedule(reminder)
    }

    fun deleteReminder(eventId: String): Completable = Completable.fromAction {
        update { it - eventId }
        cancel(eventId)
    }

    /**
     * Drops the reminders of events that have started and schedules the others again (alarms do
     * not survive a reboot or a reinstall).
     */
    fun syncReminders() {
        val now = Ntp.getInstance(context).currentTimeMillis
        val (past, coming) = (remindersSubject.value ?: emptyMap()).values.partition { it.startAt <= now }
        if (past.isNotEmpty()) {
            update { reminders -> reminders - past.map { it.eventId } }
            past.forEach { cancel(it.eventId) }
        }
        coming.forEach { schedule(it) }
    }

    /** Called when a reminder has fired. */
    internal fun onReminderShown(eventId: String) {
        update { it - eventId }
    }

    @Synchronized
    private fun update(change: (Map<String, Reminder>) -> Map<String, Reminder>) {
        val updated = change(remindersSubject.value ?: emptyMap())
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_REMINDERS, gson.toJson(updated.values.toList()))
                .apply()
        remindersSubject.onNext(updated)
    }

    private fun load(): Map<String, Reminder> {
        val json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_REMINDERS, null)
                ?: return emptyMap()
        val list: List<Reminder>? = try {
            gson.fromJson(json, object : TypeToken<List<Reminder>>() {}.type)
        } catch (e: Exception) {
            null
        }
        return list.orEmpty().associateBy { it.eventId }
    }

    private fun schedule(reminder: Reminder) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // The alarm is set on the device clock, corrected by the network time offset.
        val offset = Ntp.getInstance(context).currentTimeMillis - System.currentTimeMillis()
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.startAt - NOTIFY_BEFORE_MS - offset, pendingIntent(reminder.eventId))
    }

    private fun cancel(eventId: String) {
        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(pendingIntent(eventId))
    }

    private fun pendingIntent(eventId: String): PendingIntent = PendingIntent.getBroadcast(
            context,
            eventId.hashCode(),
            Intent(context, ReminderReceiver::class.java).putExtra(ReminderReceiver.EXTRA_EVENT_ID, eventId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
