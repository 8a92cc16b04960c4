package com.norvolin.tv.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.norvolin.tv.push.v2.gcm.PushListenerService
import com.norvolin.tv.push.v2.gcm.PushTokenRefreshService
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.activity.AboutActivity
import com.talnemex.activity.LaunchActivity
import com.talnemex.stubs.server.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var backend: BackendStub
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read anew on each use from the current application's notification service.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() {
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    @Test
    fun aMessageShowsItsNotificationWhoseOpeningAsksToFollowItsDeepLink() {
        // The action JSON carries the deep link and the text of the dialog that asks before
        // following it.
        receive(Intent().putExtra("message", "New season of City Lights")
                .putExtra("action", """{"type":"deeplink","link":"talnemex://about","message":"Read about the app?"}"""))
        val notification = notifications.getNotification(NOTIFICATION_ID)
        assertEquals("New season of City Lights", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Couch TV", notification.extras.getString(Notification.EXTRA_TITLE))

        // Opening the notification starts the app
        val main = AppHost.launch(openNotification()).get()
        val dialog = latestDialog()
        assertEquals("Read about the app?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the dialog makes the app follow the link; the check then waits for the About
        // screen to be started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(AppHost.runUntil { shadowOf(main).nextStartedActivity?.component?.className == AboutActivity::class.java.name })
    }

    @Test
    fun theActionOfAPushOpensTheBrowserOrOnlyTellsItsMessage() {
        // A push without any text shows nothing
        receive(Intent().putExtra("action", """{"type":"browser","link":"example.org/news"}"""))
        // The notification ID is fixed, so null here means this message posted no notification.
        assertNull(notifications.getNotification(NOTIFICATION_ID))

        // A message without a link is only shown, with one button that closes it
        receive(Intent().putExtra("message", "Maintenance tonight").putExtra("action", """{"message":"We'll be back soon"}"""))
        val controller = AppHost.launch(openNotification())
        val main = controller.get()
        val dialog = latestDialog()
        assertEquals("We'll be back soon", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // An action with no type or link leaves the positive button gone.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Lets pending work run for half a second, so a late start would show up before the check
        // that none happened.
        AppHost.runUntil(500) { false }
        assertNull(shadowOf(main).nextStartedActivity)

        // Opened while the app runs; the text may come in the notification JSON, and an action
        // without a message runs at once
        receive(Intent().putExtra("notification", """{"message":"Read the news"}""")
                .putExtra("action", """{"type":"browser","link":"example.org/news"}"""))
        // Pausing and then handing a new intent to the running activity models a tap on the
        // notification while the app is already in front.
        controller.pause()
        controller.newIntent(openNotification()).resume()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://example.org/news", browser.dataString)
    }

    @Test
    fun aRefreshedTokenIsRegisteredWithTheBackend() {
        // Starts the token refresh service as the system would on a token refresh.
        Robolectric.buildService(PushTokenRefreshService::class.java, Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1)
        assertTrue(AppHost.runUntil {
            val token = PushTokenManager.getInstance().lastRegisteredToken
            token != null && backend.accounts.devices.values.any { it.pushToken == token }
        })
        assertNotNull(PushTokenManager.getInstance().lastRegisteredToken)
    }

    /**
     * Taps the notification: Android starts the launcher, which starts the player screen.
     */
    private fun openNotification(): Intent {
        val contentIntent = notifications.getNotification(NOTIFICATION_ID).contentIntent
        // The launcher must hand off and finish at once; its next started activity is the intent
        // the main screen gets.
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, shadowOf(contentIntent).savedIntent).setup().get()
        assertTrue(launcher.isFinishing)
        return shadowOf(launcher).nextStartedActivity
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Hands a message to the app as the GCM stand-in delivers one.
     */
    private fun receive(data: Intent) {
        // Sets the receive action that a real push delivery carries.
        Robolectric.buildService(PushListenerService::class.java, data.setAction("com.google.android.c2dm.intent.RECEIVE"))
                .create().startCommand(0, 1)
    }

    private companion object {
        const val NOTIFICATION_ID = 369366801
    }
}
