package com.norvolin.tv.vote

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.activity.FeedbackActivity
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.ConnectionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class VoteTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.start()
        // Starts on Wi-Fi, since the second test shows the offer stays away on mobile data.
        setNetwork(ConnectivityManager.TYPE_WIFI)
    }

    @After
    fun tearDown() {
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    @Test
    fun theConsoleCommandLetsTheNextLongWatchOfferTheVoteWhichLeadsToFeedback() {
        val main = launchMain()
        // The console command returns true when it is accepted; after it, one watch of 600 is
        // enough.
        assertTrue(DevConsole.getInstance().processCommand("#vote"))
        UserVoteHelper.getInstance().onWatchComplete(WatchInfo("movie-1", 600))
        assertTrue(AppHost.runUntil { offerShown(main) })

        click(main, "Not really")
        assertTrue(AppHost.runUntil { AppHost.texts(main).contains("Would you tell us what to improve?") })
        click(main, "Send feedback")
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(AppHost.runUntil { !AppHost.texts(main).contains("Would you tell us what to improve?") })

        // The offer was made: it does not come again
        UserVoteHelper.getInstance().onWatchComplete(WatchInfo("movie-1", 600))
        // Needs no extra wait, because offerShown itself idles the main thread before looking.
        assertFalse(offerShown(main))
    }

    @Test
    fun theOfferWaitsForEnoughLaunchesAndLongWatchesOnWifi() {
        var main = launchMain()
        // Three watches of 600 on a fresh start are not enough while launches are still few.
        repeat(3) { UserVoteHelper.getInstance().onWatchComplete(WatchInfo("movie-1", 600)) }
        assertFalse(offerShown(main))

        // The app is left and started again until it counts enough launches
        repeat(4) {
            // Each close and relaunch counts as a launch; after four more, a watch of 600 on Wi-Fi
            // is enough.
            AppHost.closeAll()
            main = launchMain()
        }
        // One less than the 600 used elsewhere, and the offer stays away.
        UserVoteHelper.getInstance().onWatchComplete(WatchInfo("movie-1", 599))
        assertFalse(offerShown(main))
        setNetwork(ConnectivityManager.TYPE_MOBILE)
        UserVoteHelper.getInstance().onWatchComplete(WatchInfo("movie-1", 600))
        // Mobile data keeps the offer back even after a watch of 600.
        assertFalse(offerShown(main))

        setNetwork(ConnectivityManager.TYPE_WIFI)
        UserVoteHelper.getInstance().onWatchComplete(WatchInfo("movie-1", 600))
        assertTrue(AppHost.runUntil { offerShown(main) })
        click(main, "Yes")
        // Saying yes leads to the store prompt, and "Not now" must close it.
        click(main, "Not now")
        assertTrue(AppHost.runUntil { !AppHost.texts(main).contains("Would you rate us in the store?") })
    }

    /**
     * The offer comes at the top of the main page, above what is in view: the user scrolls up.
     */
    private fun offerShown(main: Activity): Boolean {
        AppHost.runUntil(500) { false }
        // Scrolls the first RecyclerView under the page container to position 0, if there is one.
        find(main.findViewById(R.id.page_container)) { it is RecyclerView }?.let { (it as RecyclerView).scrollToPosition(0) }
        AppHost.runUntil(300) { false }
        return AppHost.texts(main).contains("Do you like the app?")
    }

    private fun launchMain(): Activity = AppHost.launch().get().also { main ->
        assertTrue(AppHost.runUntil { AppHost.texts(main).contains("On air now") })
    }

    private fun click(activity: Activity, text: String) {
        // A lambda, so the search runs again on each poll and finds the button once it is laid out
        // and shown.
        val button = { find(activity.window.decorView) { it is TextView && it.isShown && it.text.toString() == text } }
        assertTrue(AppHost.runUntil { button() != null })
        button()!!.performClick()
        // Gives the click's effects 300 ms of main-thread work before the test goes on.
        AppHost.runUntil(300) { false }
    }

    /**
     * Depth-first, children in order; returns the first match, the root included.
     */
    private fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * Connects the device by Wi-Fi or mobile data, as ConnectionManager sees it.
     */
    private fun setNetwork(type: Int) {
        // Reads the private field by reflection, so the shadow being changed is the connectivity
        // manager the app queries. updateStatus then makes the app pick up the new type.
        val manager = ConnectionManager::class.java.getDeclaredField("connectivityManager")
                .apply { isAccessible = true }.get(ConnectionManager.getInstance()) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        ConnectionManager.getInstance().updateStatus()
    }
}
