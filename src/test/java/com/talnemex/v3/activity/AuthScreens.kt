package com.talnemex.v3.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.talnemex.AppHost
import com.talnemex.api.ApiAuth
import org.robolectric.Robolectric
import rx.Observable
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Drives the app's screens in tests as a user would: follows the activities the app starts,
 * types into fields, taps views and answers dialogs.
 */
object AuthScreens {
    const val PHONE = "79001234567"
    const val PASSWORD = "secret"

    private val opened = mutableListOf<ActivityController<*>>()

    /** The intent of the activity the app started last, or null. */
    fun nextIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Builds the activity the app has started, as Android would, and lets it settle. */
    fun next(): Activity = open(nextIntent() ?: throw AssertionError("No activity was started"))

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened += controller
        AppHost.runUntil(200) { false }
        return controller.get()
    }

    /** Lets the screen settle: runs the main thread until [condition] holds; fails when it doesn't. */
    fun await(what: String, condition: () -> Boolean) {
        if (!AppHost.runUntil(condition = condition)) throw AssertionError("Timed out waiting for: $what")
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The shown views, top to bottom. */
    fun shown(activity: Activity): List<View> = mutableListOf<View>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, into: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        into += view
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    /** Taps the shown button with this label. */
    fun tapButton(activity: Activity, label: String) {
        shown(activity).filterIsInstance<Button>().single { it.text.toString() == label }.performClick()
        idle()
    }

    /** Types into the only shown text field. */
    fun typeInShownField(activity: Activity, text: String) {
        shown(activity).filterIsInstance<EditText>().single().setText(text)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps a list row; rows take the tap a moment later (ModelUtils.setDelayedClickListener). */
    fun tapRow(row: View) {
        row.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    /** The row of [list] that shows [text]. */
    fun row(list: ViewGroup, text: String): View =
            (0 until list.childCount).map { list.getChildAt(it) }.first { text in textsOf(it) }

    fun textsOf(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = AppHost.texts(activity)

    /** The dialog shown last, while it is showing. */
    fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    fun answer(button: Int) {
        val dialog = dialog() ?: throw AssertionError("No dialog is shown")
        dialog.getButton(button).performClick()
        idle()
    }

    /** Signs the seeded user in through the app's API, as the sign-in screen does. */
    fun signIn(phone: String = PHONE, password: String = PASSWORD) {
        var done = false
        ApiAuth().authorizeUser(phone, password).subscribe({ done = it }, { throw AssertionError("Sign-in failed", it) })
        await("sign-in") { done }
    }

    /** Runs a server call as the app would and waits for its first answer. */
    fun <T> result(call: Observable<T>): T {
        var value: Result<T>? = null
        call.first().subscribe({ value = Result.success(it) }, { value = Result.failure(it) })
        await("server answer") { value != null }
        return value!!.getOrThrow()
    }

    /** Types a PIN into the PIN entry shown on the screen or in its dialog. */
    fun enterPin(root: View, pin: String) {
        root.findViewById<EditText>(com.talnemex.lib.R.id.pin_input).setText(pin)
        idle()
    }

    fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        ShadowDialog.reset()
    }
}

/**
 * Delivers a text message to the app as the phone's radio would: an SMS_RECEIVED broadcast
 * carrying one GSM SMS-DELIVER PDU.
 */
object IncomingSms {
    fun deliver(from: String, text: String) {
        val intent = Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", arrayOf<Any>(pdu(from, text)))
                .putExtra("format", "3gpp")
        RuntimeEnvironment.getApplication().sendBroadcast(intent)
    }

    private fun pdu(from: String, text: String): ByteArray {
        val sender = pack(from)
        val body = pack(text)
        val out = java.io.ByteArrayOutputStream()
        out.write(0x00) // no service centre address
        out.write(0x04) // SMS-DELIVER
        out.write((from.length * 7 + 3) / 4) // sender length in semi-octets
        out.write(0xD0) // alphanumeric sender
        out.write(sender)
        out.write(0x00) // protocol
        out.write(0x00) // GSM 7-bit
        out.write(byteArrayOf(0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00)) // time stamp
        out.write(text.length)
        out.write(body)
        return out.toByteArray()
    }

    /** Packs ASCII letters, digits and spaces (the same in the GSM alphabet) into septets. */
    private fun pack(s: String): ByteArray {
        val bytes = ByteArray((s.length * 7 + 7) / 8)
        s.forEachIndexed { i, c ->
            val bit = i * 7
            val v = c.code and 0x7F
            bytes[bit / 8] = (bytes[bit / 8].toInt() or (v shl (bit % 8))).toByte()
            if (bit % 8 > 1) bytes[bit / 8 + 1] = (bytes[bit / 8 + 1].toInt() or (v shr (8 - bit % 8))).toByte()
        }
        return bytes
    }
}
