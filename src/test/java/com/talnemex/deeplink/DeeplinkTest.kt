/*
 * Checks how deep links become pages, both in a running app and through Deeplink directly. The
 * first test feeds each link to the launched main activity as a new intent and waits for that
 * link's effect. The second test listens on the local broadcast manager with the page manager's
 * filter and reads the page intent Deeplink sends. The third test follows a banner's link, then
 * opens a link on a cold start. Each test starts a stub backend and closes all activities before
 * stopping it.
 */
package com.talnemex.deeplink

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.activity.AboutActivity
import com.talnemex.activity.SignInMethodChoiceActivity
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.v3.activity.FeaturedProductDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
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
    fun everyRegisteredPathOpensItsPageInTheRunningApp() {
        val controller = AppHost.launch()
        val main: Activity = controller.get()
        assertTrue(AppHost.runUntil { AppHost.texts(main).contains("On air now") })
        // Each helper builds a condition for runUntil: the main activity's title, a text anywhere
        // in its views, or the class of the activity it started next. nextStartedActivity removes
        // the intent it returns, so a started check stays false until that link's activity is
        // started.
        val title = { t: String -> { main.title == t } }
        val text = { t: String -> { AppHost.texts(main).contains(t) } }
        val started = { cls: Class<*> -> { shadowOf(main).nextStartedActivity?.component?.className == cls.name } }
        val links = listOf(
                "talnemex://pages/page-channels" to title("All channels"),
                "tv" to title("TV"),
                "series" to title("Series"),
                "onair" to title("TV"),
                "movies" to title("Movies"),
                "talnemex://channels" to title("TV"),
                "epg" to title("TV guide"),
                "main" to title("Main"),
                "about" to started(AboutActivity::class.java),
                "products" to started(SignInMethodChoiceActivity::class.java),
                "products/product-basic" to started(FeaturedProductDetailsActivity::class.java),
                "featured_products/product-premium" to started(FeaturedProductDetailsActivity::class.java),
                "blocks/block-movies" to title("Popular movies"),
                "collections/collection-tonight" to title("Watch tonight"),
                "program_events/ev-match-match-1" to text("Northern Lions - River Rovers"),
                "channels/channel-2/program_event/ev-match-match-3" to text("Northern Lions - Harbour United"),
                "matches/match-4" to text("Final · Northern Lions - Harbour United"),
                "movies/movie-1" to text("Two brothers drive across the country to their father's funeral."),
                "channels/channel-3" to text("Add to favorites"),
                "talnemex://series/series-2" to text("Little Explorers"))
        for ((link, opened) in links) {
            // newIntent hands the link to the already running main activity rather than starting a
            // new one.
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            // The link is the assertion's message, so a failure names the link that did not open.
            assertTrue(link, AppHost.runUntil(condition = opened))
        }
    }

    @Test
    fun linksGiveTheirPageWithOrWithoutTheSchemeAndTheQueryAsArguments() {
        val sent = mutableListOf<Intent>()
        // Captures every intent the page manager's filter matches on the app's local broadcast
        // manager, which is how Deeplink.launch announces the page to open.
        TvLocalBroadcastManager.getInstance().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                sent += intent
            }
        }, PageManager.getInstance().createIntentFilter())
        // Clears earlier intents, launches the link and waits for an intent; single() then
        // requires exactly one, so a link that sends two page intents fails.
        val open = { link: String ->
            sent.clear()
            Deeplink.getInstance().launch(RuntimeEnvironment.getApplication(), Uri.parse(link))
            AppHost.runUntil { sent.isNotEmpty() }
            sent.single()
        }

        // autoplay becomes the force_start extra and from is copied as is; TRUE also counts as
        // true, so the comparison ignores case.
        for (link in listOf("movies/movie-1?autoplay=true&from=push", "talnemex://movies/movie-1?autoplay=TRUE&from=push")) {
            val intent = open(link)
            assertEquals(Page.MOVIE_DETAILS, intent.action)
            assertEquals("movie-1", intent.getStringExtra("id"))
            assertTrue(intent.getBooleanExtra("force_start", false))
            assertEquals("push", intent.getStringExtra("from"))
        }
        // Any other autoplay value, such as yes, still puts force_start in the extras, but as
        // false rather than absent.
        assertEquals(false, open("talnemex://movies/movie-1?autoplay=yes").extras!!.get("force_start"))
        // A bare channels link passes the id tv; with a channel, that channel's id is passed
        // instead.
        assertEquals("tv", open("channels").getStringExtra("id"))
        assertEquals("channel-3", open("talnemex://channels/channel-3").getStringExtra("id"))
        // For a program event under a channel, the id passed is the event's, not the channel's.
        assertEquals("42", open("channels/channel-2/program_event/42").getStringExtra("id"))
        // An unknown host, a known path with an extra segment, and a scheme with no path all fall
        // back to resuming the main page.
        for (unknown in listOf("talnemex://nowhere", "movies/movie-1/trailer", "talnemex://")) {
            assertEquals(unknown, Page.RESUME_MAIN, open(unknown).action)
        }
        // No link at all opens the main page too, and a launch listener hears of it
        val launched = mutableListOf<String?>()
        // Deeplink is reached through getInstance, so the listener is removed in finally to keep
        // it from outliving this test.
        Deeplink.getInstance().setLaunchListener { launched += it }
        try {
            sent.clear()
            Deeplink.getInstance().launch(RuntimeEnvironment.getApplication(), null)
            assertTrue(AppHost.runUntil { sent.isNotEmpty() })
            assertEquals(Page.RESUME_MAIN, sent.single().action)
            // The listener hears the missing link exactly once, as null.
            assertEquals(listOf<String?>(null), launched)
        } finally {
            Deeplink.getInstance().setLaunchListener(null)
        }
    }

    @Test
    fun aBannerOfTheMainPageFollowsItsDeepLinkAndAColdStartLinkPlays() {
        val main = AppHost.launch().get()
        assertTrue(AppHost.runUntil { find(main.window.decorView, "Season 2 is out") != null })
        var banner = find(main.window.decorView, "Season 2 is out")!!
        // The banner's text sits inside the view that takes the tap, so the loop climbs parents
        // until it finds one with a click listener.
        while (!banner.hasOnClickListeners()) banner = banner.parent as View
        banner.performClick()
        assertTrue(AppHost.runUntil { AppHost.texts(main).containsAll(listOf("City Lights", "Season 1")) })
        // Closing everything makes the next launch a cold start that carries its link.
        AppHost.closeAll()

        val started = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://movies/movie-4?autoplay=true"))).get()
        assertTrue(AppHost.runUntil { AppHost.texts(started).contains("A journey to the deepest places of the sea.") })
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * no view matches.
     */
    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
