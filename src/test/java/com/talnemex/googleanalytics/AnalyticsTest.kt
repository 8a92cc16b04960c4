/*
 * Checks what the app sends to its analytics trackers by reading the hits each tracker recorded,
 * pulled out of TvTracker's MultipleTracker through reflection. One test drives screens and events
 * and looks for screen views, custom dimensions and a user id in the hits. The other test uses
 * AnalyticsManager's player state to show when a page view is held back and when it is sent. Hits
 * are matched by parameter key, such as &t for the hit type and &cd for the screen name.
 */
package com.talnemex.googleanalytics

import android.content.Intent
import android.net.Uri
import com.google.android.gms.analytics.Tracker
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.activity.AboutActivity
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.TvLocalBroadcastManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private lateinit var backend: BackendStub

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
    fun screenViewsAndEventsReachTheTrackerWithTheSignedInUser() {
        val main = AppHost.launch().get()
        // Custom dimensions for every hit: a template is filled, a value that is not text is empty
        TvLocalBroadcastManager.getInstance().sendBroadcastSync(Intent("if_custom_fields").putExtra("3", "%GA_CLIENT_ID%").putExtra("4", 5))
        PageManager.getInstance().showPage(Page.ABOUT)
        // showPage only leaves an intent to start AboutActivity; building the activity from that
        // intent and running it through its lifecycle is what produces the screen view.
        Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { it.pause().stop().destroy() }
        assertTrue(AppHost.runUntil {
            hits().any { it["&t"] == "screenview" && it["&cd"] == "About" && it["&cd3"] == TvTracker.getInstance().clientId && it["&cd4"] == "" }
        })
        TvLocalBroadcastManager.getInstance().sendBroadcastSync(Intent("if_custom_fields"))
        // The player screen views what it details by its slug.
        AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://movies/movie-1")))
        // The movie is counted under its slug, not its id movie-1.
        assertTrue(AppHost.runUntil { views("Movie/the-long-road") > 0 })

        // The user id from the login must appear on the vote event sent after it, and the vote
        // true is sent with the label yes.
        AnalyticsManager.trackAuthSuccessfulLogin("user-track-1")
        AnalyticsManager.sendVoteAction("first", true)
        assertTrue(AppHost.runUntil {
            hits().any { it["&ec"] == "Vote" && it["&ea"] == "first" && it["&el"] == "yes" && it["&uid"] == "user-track-1" }
        })
    }

    @Test
    fun aPageUnderTheRunningPlayerIsViewedWhenThePlayerCloses() {
        AnalyticsManager.setPlayerState(false)
        AnalyticsManager.showMoviesPage()
        // A condition that never holds makes runUntil simply run the main thread for 300 ms.
        AppHost.runUntil(300) { false }
        assertEquals(0, views("Movies"))

        // Closing the player sends the held movies view; a second close sends nothing more, so the
        // count stays the same.
        AnalyticsManager.closePlayerInMinimizableLayout()
        AppHost.runUntil(300) { false }
        val sent = views("Movies")
        assertTrue(sent > 0)
        AnalyticsManager.closePlayerInMinimizableLayout()
        AppHost.runUntil(300) { false }
        assertEquals(sent, views("Movies"))

        // With the player state true, the series page is viewed at once.
        AnalyticsManager.setPlayerState(true)
        AnalyticsManager.showSeriesPage()
        AppHost.runUntil(300) { false }
        assertTrue(views("Series") > 0)
    }

    /**
     * Counts screen views whose screen name equals name.
     */
    private fun views(name: String) = hits().count { it["&t"] == "screenview" && it["&cd"] == name }

    /**
     * The hits the app's trackers have sent.
     */
    private fun hits(): List<Map<String, String>> {
        // Reads the private mTracker list by reflection and flattens each tracker's sentHits, each
        // a map of parameter key to value.
        val trackers = TvTracker.MultipleTracker::class.java.getDeclaredField("mTracker")
                .apply { isAccessible = true }.get(TvTracker.getInstance()) as List<*>
        return trackers.flatMap { (it as Tracker).sentHits }
    }
}
