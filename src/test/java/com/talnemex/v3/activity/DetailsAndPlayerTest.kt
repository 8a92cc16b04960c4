/*
 * Robolectric tests that open the app's details pages and its player through deep links and the
 * router, against a backend stub started before each test and stopped after it. Each test opens a
 * screen, then waits with AppHost.runUntil until the expected texts or view states appear, using
 * shows, click and plays as shared helpers. setUp makes every platform MediaPlayer report a long,
 * instantly prepared stream and records each new player's shadow in players, so plays can check
 * the newest player's data source and state. Global flags that tests change are reset before each
 * test, so results don't depend on test order.
 */
package com.talnemex.v3.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.activity.ExtraVideoActivity
import com.talnemex.ad.AdPlayerView
import com.talnemex.activity.SignInMethodChoiceActivity
import com.talnemex.v3.activity.AuthScreens.signIn
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.hud.HudPlayerService
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
// Tall enough for the details lists to lay out all their rows.
@Config(qualifiers = "w360dp-h2000dp")
class DetailsAndPlayerTest {
    /**
     * Started in setUp and stopped in tearDown; its url is the base from which plays builds the
     * stream address it expects.
     */
    private lateinit var backend: BackendStub

    /** The platform players the app made, newest last. */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        backend = TestBackend.start()
        // The device plays whatever it is given: a long stream, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        // Each MediaPlayer the app creates is appended here, so players.last() is always the
        // newest one, and a test can tell a replacement player from the one it replaced by
        // identity.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // ProfileCache.adult and the EULA preference are process-wide values that some tests set,
        // so both start false in every test.
        ProfileCache.adult = false
        EulaAcceptedPreference.value = false
    }

    @After
    fun tearDown() {
        // Tears down in the reverse order of setUp: screens opened through AppHost are closed
        // first, then the backend is stopped.
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    private fun open(link: String) = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * Waits until every given text is among the activity's texts, in any order, and returns
     * whether that happened. On failure it prints the missing texts and what was shown, because
     * assertTrue on the result has no message of its own. Example: expecting "Trailer" while only
     * "Watch later" is shown prints Missing [Trailer] in [Watch later].
     */
    private fun shows(activity: Activity, vararg texts: String) =
            AppHost.runUntil { AppHost.texts(activity).containsAll(texts.toList()) }.also {
                if (!it) println("Missing ${texts.toList() - AppHost.texts(activity)} in ${AppHost.texts(activity)}")
            }

    /**
     * Finds the first visible TextView whose text equals the given text exactly, then clicks the
     * nearest clickable view at or above it, since a row's label is often not clickable itself.
     */
    private fun click(activity: Activity, text: String) {
        fun find(view: View): View? {
            // Any view that is not VISIBLE hides its whole subtree from the search.
            if (view.visibility != View.VISIBLE) return null
            if (view is TextView && view.text.toString() == text) return view
            // Children are searched depth-first in index order and the first hit returns at once,
            // so if two views show the same text, the one earlier in the tree is clicked.
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view = find(activity.window.decorView) ?: throw AssertionError("No \"$text\" in ${AppHost.texts(activity)}")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** Whether the newest platform player plays the stand-in's stream of [id]. */
    private fun plays(id: String, state: ShadowMediaPlayer.State = ShadowMediaPlayer.State.STARTED) = AppHost.runUntil {
        // True only when a player exists, its data source is the backend's stream URL for id, and
        // it is in the given state; for id movie-4 that is backend.url + "/streams/movie-4.m3u8".
        // The == true turns the null from an empty list into false.
        players.lastOrNull()?.let { it.dataSource == DataSource.toDataSource("${backend.url}/streams/$id.m3u8") && it.state == state } == true
    }

    /** The stand-in's id of a channel's event that started at [time] (HHmm, UTC) [daysAgo] days ago. */
    private fun eventId(channelId: String, daysAgo: Long, time: String) =
            "ev-$channelId-" + LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE) + time

    @Test
    fun movieDetailsOpenByDeepLink() {
        // The deep link alone opens the movie's details; the texts checked come from the backend
        // stub's data for movie-1.
        val activity = open("talnemex://movies/movie-1").get()
        assertTrue(shows(activity, "The Long Road", "Two brothers drive across the country to their father's funeral.", "Watch later", "Trailer"))
    }

    @Test
    fun channelDetailsOpenByDeepLinkWithTheGuideByDay() {
        val activity = open("talnemex://channels/channel-1").get()
        assertTrue(shows(activity, "First Channel", "News, films and shows for everyone.", "Add to favorites", "Today", "Good Morning", "Night Music"))
    }

    @Test
    fun seriesDetailsOpenByDeepLinkWithASeasonTabEach() {
        val activity = open("talnemex://series/series-1").get()
        assertTrue(shows(activity, "City Lights", "Season 1", "Season 2", "Pilot", "Second Chance"))
    }

    @Test
    fun eventDetailsOpenByBothDeepLinks() {
        // An event opens both by its own link, here a match event's id, and nested under its
        // channel's link.
        val match = open("talnemex://program_events/ev-match-match-1").get()
        assertTrue(shows(match, "Sport Arena", "Northern Lions - River Rovers", "The opening match of Group A."))

        // Event ids embed the UTC date as yyyyMMdd followed by the HHmm time, so yesterday's
        // morning event is computed from today's UTC date: ev-channel-1- then yesterday's date
        // then 0600.
        val yesterdaysMorning = eventId("channel-1", 1, "0600")
        val event = open("talnemex://channels/channel-1/program_event/$yesterdaysMorning").get()
        assertTrue(shows(event, "First Channel", "Good Morning", "Next airings"))
    }

    @Test
    fun backFromAnEventGoesToItsChannelThenClosesTheIdlePlayer() {
        // The event page comes first; the first back returns to the channel's details, and the
        // second hides the player panel instead of finishing the activity.
        val activity = open("talnemex://program_events/" + eventId("channel-1", 1, "0600")).get()
        assertTrue(shows(activity, "Good Morning", "Accept"))
        activity.onBackPressed()
        assertTrue(shows(activity, "News, films and shows for everyone.", "Add to favorites"))
        activity.onBackPressed()
        val panel = activity.findViewById<View>(R.id.playerPanel)
        assertTrue(AppHost.runUntil { panel.visibility == View.GONE })
        // Closing the idle player must leave the screen underneath open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun matchDetailsOpenByDeepLinkWithItsHighlights() {
        val activity = open("talnemex://matches/match-1").get()
        assertTrue(shows(activity, "Northern Lions", "River Rovers", "2 : 1", "Central Stadium, Moscow", "Best moments",
                "Northern Lions - River Rovers: goals"))
    }

    @Test
    fun stubPagesShowTheContentWithoutThePlayer() {
        // A plain launch only provides an activity for the router; useStubsForContent makes it
        // open the stub detail activities checked below.
        val main = AppHost.launch().get()
        val router = RouterImpl(main, useStubsForContent = true)
        listOf<Triple<() -> Unit, Class<out Activity>, String>>(
                Triple({ router.showChannelDetails("channel-2") }, ChannelDetailsStubActivity::class.java, "Sport Arena"),
                Triple({ router.showMovieDetails("movie-2") }, MovieDetailsStubActivity::class.java, "Night Harbour"),
                Triple({ router.showSeriesDetails("series-2") }, SeriesDetailsStubActivity::class.java, "Little Explorers")
        ).forEach { (show, page, name) ->
            show()
            // The router starts the stub page with an intent; Robolectric doesn't start it, so the
            // intent is read back, its target class compared, and the activity built from that
            // same intent.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(page.name, intent.component?.className)
            val stub = Robolectric.buildActivity(page, intent).setup().get()
            assertTrue(shows(stub, name))
            stub.finish()
        }
    }

    @Test
    fun trailerAndHighlightPlayFullScreen() {
        val movie = open("talnemex://movies/movie-1").get()
        assertTrue(shows(movie, "Trailer"))
        click(movie, "Trailer")
        // The trailer tap fires an intent from the movie page; building ExtraVideoActivity from it
        // checks that the intent carries what the full-screen page needs to play the trailer's own
        // stream.
        val trailer = Robolectric.buildActivity(ExtraVideoActivity::class.java, shadowOf(movie).nextStartedActivity).setup().get()
        assertTrue(shows(trailer, "The Long Road: trailer"))
        assertTrue(plays("trailer-movie-1"))
        trailer.finish()

        val match = open("talnemex://matches/match-1").get()
        assertTrue(shows(match, "Northern Lions - River Rovers: goals"))
        click(match, "Northern Lions - River Rovers: goals")
        // The highlight opens the same full-screen activity as the trailer, from the match page's
        // intent.
        val highlight = Robolectric.buildActivity(ExtraVideoActivity::class.java, shadowOf(match).nextStartedActivity).setup().get()
        assertTrue(plays("highlight-1"))
        highlight.finish()
    }

    @Test
    fun playerPlaysTheChosenContentMinimisesMaximisesAndResumes() {
        // The controller is kept, not just the activity, so the test can later pause, resume,
        // deliver a new intent and signal that the user is leaving.
        val app = AppHost.launch()
        val activity = app.get()
        assertTrue(shows(activity, "City Lights"))
        // The player is opened through the router on top of the main screen.
        RouterImpl(activity).showPlayer(ContentIdentity.movie("movie-4"))
        // Signed out, free content first asks to accept the licence, then offers to play.
        assertTrue(shows(activity, "Ocean Deep", "Accept"))
        click(activity, "Accept")
        // The play button is waited for until it is actually shown, after the licence step, before
        // being clicked.
        val playButton = activity.findViewById<View>(R.id.playButton)
        assertTrue(AppHost.runUntil { playButton.isShown })
        playButton.performClick()
        assertTrue(plays("movie-4"))
        val preview = activity.findViewById<View>(R.id.playerPreview)
        // Once the content plays, the preview is made INVISIBLE rather than GONE.
        assertTrue(AppHost.runUntil { preview.visibility == View.INVISIBLE })

        // Back minimises the playing player (its details go), a tap on it brings them back.
        val details = activity.findViewById<View>(R.id.playerDetails)
        activity.onBackPressed()
        assertTrue(AppHost.runUntil { details.visibility == View.GONE })
        // The panel itself stays on screen; only its details collapse.
        assertTrue(activity.findViewById<View>(R.id.playerPanel).isShown)
        activity.findViewById<View>(R.id.playerView).performClick()
        assertTrue(AppHost.runUntil { details.visibility == View.VISIBLE })

        // Leaving pauses the content; RESUME_MAIN goes on with it.
        app.pause()
        // PAUSED is checked on the same, newest player, so pausing keeps the player rather than
        // replacing it.
        assertTrue(plays("movie-4", ShadowMediaPlayer.State.PAUSED))
        app.resume()
        // Playback is checked only after RESUME_MAIN is shown, not after resume alone.
        PageManager.getInstance().showPage(Page.RESUME_MAIN)
        assertTrue(plays("movie-4"))

        // Leaving the app while it plays hands the content to the floating player.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)
        val hud = Robolectric.setupService(HudPlayerService::class.java)
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName(activity, HudPlayerService::class.java), hud.onBind(null))
        app.userLeaving()
        // While the service reports open, the app's preview is visible again.
        assertTrue(AppHost.runUntil { hud.isOpened() && preview.visibility == View.VISIBLE })
        // The floating player's shadow is kept to prove later that it was ended and not reused.
        val floating = players.last()
        assertTrue(plays("movie-4"))

        // RESUME_PLAYBACK, where a tap on it leads, closes it and plays the content from a new stream.
        app.newIntent(Intent(activity, PlayerScreenActivity::class.java).setAction(Page.RESUME_PLAYBACK))
        // The !== check proves a new MediaPlayer was created, and plays checks that this new one
        // runs the same content.
        assertTrue(AppHost.runUntil { players.last() !== floating } && plays("movie-4"))
        assertFalse(hud.isOpened())
        // END is the state a MediaPlayer enters after release(), so the floating player was
        // released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, floating.state)
    }

    @Test
    fun anEpisodeWithAdsPlaysAfterItsPreRoll() {
        // The licence counts as accepted from the start, so this test goes straight to the play
        // button.
        EulaAcceptedPreference.value = true
        val activity = AppHost.launch().get()
        RouterImpl(activity).showPlayer(ContentIdentity.episode("series-2-s1e1"))
        val playButton = activity.findViewById<View>(R.id.playButton)
        assertTrue(AppHost.runUntil { playButton.isShown })
        playButton.performClick()
        // The stand-in's ad page opens over the picture while the content waits, ready.
        val ad = activity.findViewById<WebView>(R.id.adWebView)
        // Only the URL's end is matched; its start is the backend's own address.
        assertTrue(AppHost.runUntil { ad.isShown && shadowOf(ad).lastLoadedUrl.endsWith("/ads/player") })
        assertTrue(plays("series-2-s1e1", ShadowMediaPlayer.State.PREPARED))
        // The page reads its parameters and reports through its bridge; the ad's end starts the content.
        val page = shadowOf(ad).getJavascriptInterface("adHost") as AdPlayerView.JsInterface
        // getParams returns the text the ad page reads as its parameters; the test only checks
        // that it holds a count of one.
        assertTrue(page.getParams()!!.contains("\"count\":1"))
        // The events are posted in the order the page's script would send them, start then finish;
        // the content's start is checked only after adFinished.
        page.postEvent("adItemStarted", null)
        page.postEvent("adFinished", null)
        assertTrue(plays("series-2-s1e1"))
        assertFalse(ad.isShown)
    }

    @Test
    fun watchAvailabilityAndTheEulaAndAdultQuestions() {
        // Signed out: paid content asks to sign in first.
        val app = open("talnemex://movies/movie-2")
        val activity = app.get()
        assertTrue(shows(activity, "Night Harbour", "Sign in to watch", "Sign in"))
        click(activity, "Sign in")
        // Sign-in is a separate activity; only the class of the started intent is checked.
        assertEquals(SignInMethodChoiceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Free content asks for the licence; EULA_ACCEPTANCE asks it as its own step.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://movies/movie-1")))
        assertTrue(shows(activity, "The Long Road", "Accept"))
        // eulaAcceptance shows the licence as a dialog; button1 is an AlertDialog's positive
        // button.
        RouterImpl(activity).eulaAcceptance()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        assertTrue(AppHost.runUntil { EulaAcceptedPreference.value })
        assertTrue(AppHost.runUntil { activity.findViewById<View>(R.id.playButton).isShown })

        // Signed in: adult content asks whether the viewer is an adult; a "no" keeps asking.
        TestBackend.subscribe(backend, "plan-basic-month")
        signIn()
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://movies/movie-3")))
        assertTrue(shows(activity, "Laugh Track", "This content is for viewers aged 18 and over. Are you 18 or older?", "Yes", "No"))
        // The router shows the same question as a dialog; button2 is the negative button, and
        // after that answer ProfileCache.adult stays false.
        RouterImpl(activity).adultCheck()
        val question = ShadowDialog.getLatestDialog()
        question.findViewById<View>(android.R.id.button2).performClick()
        assertTrue(AppHost.runUntil { !question.isShowing })
        assertFalse(ProfileCache.adult)
        // The question is still on the page after the dialog's "no", so its Yes can be tapped
        // there.
        click(activity, "Yes")
        // Then it needs a subscription the viewer lacks.
        assertTrue(shows(activity, "Buy a subscription to watch", "Buy"))

        // Content the viewer's subscription covers is ready, with how much was watched.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://movies/movie-2")))
        // Only the " watched" suffix is matched, so any percentage passes.
        assertTrue(AppHost.runUntil { activity.findViewById<View>(R.id.playButton).isShown && AppHost.texts(activity).any { it.endsWith("% watched") } })
    }
}
