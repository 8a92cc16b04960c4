/*
 * Robolectric tests that drive the app through its screens against a backend stub, which is
 * started before each test and stopped after it, covering the TV guide grid, the search widget and
 * its result pages, and the competition screens. Each test opens the app by a deep link or a plain
 * launch, then polls AppHost.runUntil until the views show the expected texts or ids. Guide checks
 * compare what a row shows with the event that EventsManager.cache holds for the same channel and
 * time. The helpers at the end find rows, suggestions and reminder buttons by walking the view
 * tree. Suggestions, the dev menu flag and reminders are kept in managers outside the test, so a
 * test clears or sets them before it relies on their contents.
 */
package com.talnemex.v3.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.api.Ntp
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.tv.guide.core.TvGuideUtils
import com.talnemex.v3.activity.PlayerScreenActivity
import com.talnemex.v3.entities.DevMenuManager
import com.talnemex.v3.entities.LocalSuggestionsManager
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.RawEventItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.navigation.RouterImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class GuideSearchCompetitionsTest {
    /**
     * Set in setUp and handed back to TestBackend.stop in tearDown.
     */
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

    // --- EPG ---

    @Test
    fun tvGuideDeepLinkShowsEachChannelsEventOnAirNow() {
        val activity = open("talnemex://epg")
        // Rows load separately, so the wait needs all three rows and also an event in the last row
        // (index 2).
        assertTrue(AppHost.runUntil { rows(activity).size == 3 && shownEventOfRow(activity, 2) != null })
        // The current time is read from Ntp, and eventAt compares it with the cached events to
        // find what is on air.
        val now = Date(Ntp.getInstance(activity).currentTimeMillis)
        // Row i is expected to show channel-(i+1), so the grid must keep this channel order.
        listOf("channel-1", "channel-2", "channel-3").forEachIndexed { row, channel ->
            assertEquals(eventAt(channel, now)!!.id, shownEventOfRow(activity, row))
        }
    }

    @Test
    fun tvGuideTimelineLoadsEarlierAndLaterDaysAndTheLiveButtonReturnsToNow() {
        val activity = open("talnemex://epg")
        assertTrue(AppHost.runUntil { shownEventOfRow(activity, 2) != null })
        val now = Ntp.getInstance(activity).currentTimeMillis
        val timeline = activity.findViewById<View>(R.id.timelineScroll)
        // One day in pixels is the day width plus one divider, so scrolling by days * dayWidth
        // moves exactly that many days; for example, days = -2 scrolls left by two such widths.
        val dayWidth = activity.resources.getDimensionPixelSize(R.dimen.tv_grid_timeline_day_width) +
                activity.resources.getDimensionPixelSize(R.dimen.list_divider_size)

        // Kids Planet is on no competition's calendar, so only the guide loads its events.
        for (days in listOf(-2, 2)) {
            val time = Date(now + days * TvGuideUtils.DAY_MILLIS)
            // The interval must be unloaded beforehand, so a later match proves that the scroll
            // made the guide load it.
            assertFalse(EventsManager.cache.getLoadedIntervals("channel-3").any { it.containsTime(time.time) })
            timeline.scrollBy(days * dayWidth, 0)
            assertTrue("day $days", AppHost.runUntil {
                // Checking eventAt for non-null first keeps an empty row (null) from matching a
                // missing event (also null).
                eventAt("channel-3", time) != null && shownEventOfRow(activity, 2) == eventAt("channel-3", time)?.id
            })
            // Scrolling back to now lets each pass start from the same point.
            timeline.scrollBy(-days * dayWidth, 0)
        }

        timeline.scrollBy(-2 * dayWidth, 0)
        assertTrue(AppHost.runUntil { shownEventOfRow(activity, 2) == eventAt("channel-3", Date(now - 2 * TvGuideUtils.DAY_MILLIS))?.id })
        activity.findViewById<View>(R.id.liveButton).performClick()
        // Ntp is read again because time has passed since the first reading, and the live button
        // should return to the event on air at that later moment.
        assertTrue(AppHost.runUntil { shownEventOfRow(activity, 2) == eventAt("channel-3", Date(Ntp.getInstance(activity).currentTimeMillis))?.id })
    }

    @Test
    fun tapOnAGuideEventOpensIt() {
        val activity = open("talnemex://epg")
        assertTrue(AppHost.runUntil { shownEventOfRow(activity, 0) != null })
        val row = rows(activity)[0].findViewById<RecyclerView>(R.id.eventsList)
        // The first child attached to the first row, which is First Channel's row going by the
        // text checked below.
        val event = row.getChildAt(0)
        val name = event.findViewById<TextView>(R.id.name).text.toString()
        event.performClick()
        // The opened event shows its name and channel, and rows() is empty because the grid is no
        // longer shown.
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf(name, "First Channel")) && rows(activity).isEmpty() })
    }

    // --- Search ---

    @Test
    fun textTypedInTheSearchWidgetListsSuggestionsAndItsSubmitShowsTheResults() {
        // Clearing first is what lets the check below expect exactly one stored query.
        LocalSuggestionsManager.clear()
        val activity = launch()
        val field = openSearchWidget(activity)
        field.setText("long")
        assertTrue(AppHost.runUntil { suggestions(activity).contains("The Long Road") })

        // The IME search action submits the query the same way the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf("Movies", "The Long Road")) })
        assertEquals("long", activity.title)
        // A submitted query is stored on the device once.
        assertEquals(listOf("long"), LocalSuggestionsManager.getAll())

        // The widget opens again on the query of the results shown; the query searched before is
        // suggested from the device at once.
        val again = openSearchWidget(activity)
        assertEquals("long", again.text.toString())
        again.setText("lo")
        // The prefix "lo" matches the stored "long", and the short bound checks that the
        // suggestion comes without a server round trip.
        assertTrue(AppHost.runUntil(500) { suggestions(activity).contains("long") })
    }

    @Test
    fun aDevConsoleCommandTypedInTheSearchWidgetRunsInsteadOfASearch() {
        LocalSuggestionsManager.clear()
        val activity = launch()
        // Starting from disabled means that an enabled flag afterwards can only come from the
        // command.
        DevMenuManager.setDevMenuEnabled(false)
        val field = openSearchWidget(activity)
        field.setText("#devmenu")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The predicate never holds, so this call only lets the app run for the given span before
        // the checks.
        AppHost.runUntil(1000) { false }
        assertTrue(DevMenuManager.observeDevMenuEnabled().toBlocking().first())
        assertTrue(LocalSuggestionsManager.getAll().isEmpty())
        assertFalse(pageShown(activity) is SearchResultFragment)
        // After a command runs, the field is cleared, no query is stored and no result page opens.
        assertEquals("", field.text.toString())
    }

    @Test
    fun aSearchWithNoResultSaysNothingFound() {
        val activity = launch()
        val field = openSearchWidget(activity)
        field.setText("zzzz")
        // The app is given time to answer the typing, so that an empty suggestion list is a real
        // result and not a list that has not arrived yet.
        AppHost.runUntil(1500) { false }
        assertTrue(suggestions(activity).isEmpty())
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.runUntil { AppHost.texts(activity).contains("Nothing found") })
        // A query with no match still opens the result page, which shows the empty message.
        assertTrue(pageShown(activity) is SearchResultFragment)
    }

    @Test
    fun eachKindOfResultOpensItsFullList() {
        val activity = launch()
        // The main page's "On air now" has loaded what Sport Arena shows now.
        assertTrue(AppHost.runUntil { eventAt("channel-2", Date(Ntp.getInstance(activity).currentTimeMillis)) != null })
        val onAir = eventAt("channel-2", Date(Ntp.getInstance(activity).currentTimeMillis))!!.name
        // Each entry holds a segment type, its query, the page class expected and texts it must
        // show; for example, MOVIES with "o" expects The Long Road and Ocean Deep on
        // MoviesSearchResultFragment.
        for ((type, query, page, shown) in listOf(
                Quad(SearchResultSegmentItem.Type.CHANNELS, "a", ChannelsSearchResultFragment::class.java, listOf("First Channel", "Kids Planet")),
                Quad(SearchResultSegmentItem.Type.MOVIES, "o", MoviesSearchResultFragment::class.java, listOf("The Long Road", "Ocean Deep")),
                Quad(SearchResultSegmentItem.Type.SERIES, "lights", SeriesSearchResultFragment::class.java, listOf("City Lights")),
                Quad(SearchResultSegmentItem.Type.EVENTS, onAir, EventsSearchResultFragment::class.java, listOf(onAir, "Sport Arena")))) {
            // The router is called directly, so the search widget is not used here.
            RouterImpl(activity).showSearchResult(SearchResultSegmentItem(type, query, emptyList(), true))
            assertTrue("$type", AppHost.runUntil { page.isInstance(pageShown(activity)) && AppHost.texts(activity).containsAll(shown) })
            // The page title is the query that was searched.
            assertEquals(query, activity.title)
        }
    }

    /**
     * Destructured in the loop above through its component functions, in the order a, b, c, d.
     */
    private data class Quad<A, B, C, D>(val a: A, val b: B, val c: C, val d: D)

    // --- Competitions ---

    @Test
    fun matchesCalendarShowsTheMatchesOfTheDayAndTogglesAReminder() {
        val activity = launch()
        RouterImpl(activity).showCompetitionMatchesList("competition-1")
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf("Today", "Group A · Northern Lions - Harbour United")) })
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        /**
         * Jumps without animation to the last page of the pager, where the Final card is expected.
         */
        pager.setCurrentItem(pager.adapter!!.count - 1, false)
        /**
         * Later lookups pass only "Final", which works because reminderButtonOf matches titles by
         * prefix.
         */
        assertTrue(AppHost.runUntil { reminderButtonOf(activity, "Final · Northern Lions - Harbour United")?.text == "Remind me" })

        reminderButtonOf(activity, "Final")!!.performClick()
        assertTrue(AppHost.runUntil { reminderButtonOf(activity, "Final")?.text == "Cancel reminder" })
        /**
         * The reminder is kept under the Final's event id, so clicking the button changes
         * RemindersManager as well as the label.
         */
        assertTrue(RemindersManager.hasReminder("ev-match-match-4"))

        reminderButtonOf(activity, "Final")!!.performClick()
        assertTrue(AppHost.runUntil { reminderButtonOf(activity, "Final")?.text == "Remind me" })
        assertFalse(RemindersManager.hasReminder("ev-match-match-4"))
    }

    @Test
    fun tournamentTablesShowOneTabPerGroupWithItsTableAndMatches() {
        val activity = launch()
        RouterImpl(activity).showTournamentTable("competition-1", "group-final")
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf("Group A", "Final", "Northern Lions", "River Rovers")) })
        // Asking for group-final selects index 1, the second tab after Group A.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun competitionEventsCalendarShowsTheBroadcastsOfEachDay() {
        val activity = launch()
        RouterImpl(activity).showCompetitionEventsCalendar("competition-1")
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf("Premier Cup", "Today", "Northern Lions - Harbour United", "Sport Arena")) })
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // The pager opens on today, and the days before it are reached by index from there.
        val today = pager.currentItem
        pager.setCurrentItem(today - 2, false)
        assertTrue(AppHost.runUntil { AppHost.texts(activity).contains("Northern Lions - River Rovers") })
        // A day without broadcasts says so.
        pager.setCurrentItem(today - 1, false)
        assertTrue(AppHost.runUntil { AppHost.texts(activity).contains("No broadcasts on this day") })
    }

    // --- helpers ---

    private fun open(link: String) = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()

    /**
     * Waits until "City Lights" is shown, so callers start from a main page that has loaded.
     */
    private fun launch(): PlayerScreenActivity = AppHost.launch().get().also { activity ->
        assertTrue(AppHost.runUntil { AppHost.texts(activity).contains("City Lights") })
    }

    /**
     * Picks the last fragment in the manager's list that is one of these two page kinds.
     */
    private fun pageShown(activity: PlayerScreenActivity) =
            activity.supportFragmentManager.fragments.lastOrNull { it is PageMvpFragment<*, *> || it is com.talnemex.fragment.TvGuidePageFragment }

    /** The event with [time] on [channelId], as the app has loaded it. */
    private fun eventAt(channelId: String, time: Date): RawEventItem? =
            EventsManager.cache.getAllLoadedEvents(channelId).firstOrNull { !time.before(it.startAt) && time.before(it.endAt) }

    /**
     * Gives an empty list when the grid is missing or hidden, and keeps only attached children
     * that hold an events list.
     */
    private fun rows(activity: Activity): List<View> = activity.findViewById<RecyclerView?>(R.id.grid)
            ?.takeIf { it.isShown }
            ?.let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.findViewById<View>(R.id.eventsList) != null } }
            .orEmpty()

    /** The id of the first event shown in the guide's row [row]. */
    private fun shownEventOfRow(activity: Activity, row: Int): String? {
        // Gives null when the row is not attached or its list is hidden.
        val list = rows(activity).getOrNull(row)?.findViewById<RecyclerView>(R.id.eventsList)?.takeIf { it.isShown } ?: return null
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Gives null when the first visible position has no bound holder yet or its item is not a
        // ProgramEventItem.
        return ((list.findViewHolderForAdapterPosition(first) as? TypedViewHolder<*>)?.item as? ProgramEventItem)?.id
    }

    private fun openSearchWidget(activity: Activity): EditText {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_search, 0)
        // Lets the widget open before its field is read.
        AppHost.runUntil(200) { false }
        // The text field is expected to be the first child of searchView.
        return (activity.findViewById<ViewGroup>(R.id.searchView).getChildAt(0) as EditText)
    }

    private fun suggestions(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.searchSuggestions)
        // Only attached children are read, so suggestions scrolled out of view are not listed.
        if (!list.isShown) return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun reminderButtonOf(activity: Activity, title: String): TextView? {
        // The card is the first shown ViewGroup in tree order that sits directly in a
        // RecyclerView, holds a reminder button and has a TextView whose text starts with the
        // title.
        val card = find(activity.window.decorView) { view ->
            view is ViewGroup && view.isShown && view.findViewById<View>(R.id.reminderButton) != null &&
                    find(view) { it is TextView && it.text.startsWith(title) } != null && view.parent is RecyclerView
        } ?: return null
        // A hidden button counts as absent.
        return card.findViewById<TextView>(R.id.reminderButton).takeIf { it.isShown }
    }

    /**
     * Searches depth-first and checks a view before its children, so it returns the first match in
     * tree order, or null when none matches.
     */
    private fun find(view: View, predicate: (View) -> Boolean): View? {
        if (predicate(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), predicate)?.let { return it }
        return null
    }
}
