package com.talnemex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.v3.activity.PlayerScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Does the host's part in starting the app: Robolectric has made the Application from the
 * manifest (which ran the init receivers); this builds the launcher activity as Android would and
 * runs the main thread until the screen settles.
 */
object AppHost {

    private val launched = mutableListOf<ActivityController<*>>()

    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<PlayerScreenActivity> =
        Robolectric.buildActivity(PlayerScreenActivity::class.java, intent).setup().also { launched += it }

    /**
     * Closes the activities launched here, as leaving the app would.
     */
    fun closeAll() {
        launched.forEach { it.pause().stop().destroy() }
        launched.clear()
    }

    /**
     * Runs the main thread's work, and the work that background threads post to it, until the
     * condition holds or the time is up; returns whether it holds.
     */
    fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /**
     * The texts of the shown views, top to bottom.
     */
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
