/*
 * Opens the content pages of PlayerScreenActivity by deep link, Router call or page id against a
 * backend stub started per test, and checks which fragment fills the page container and which
 * texts it shows. Texts are gathered by walking visible views depth first. showsPage polls through
 * AppHost.runUntil until both the fragment class and every expected text match, and otherwise
 * throws with what it found. click finds a visible TextView by exact text and climbs to a
 * clickable ancestor. The last tests drive the incremental list interactor directly, through a
 * failing chunk and a lost connection.
 */
package com.talnemex.v3.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.v3.activity.AuthScreens.signIn
import com.talnemex.app.Page
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.ConnectionManager
import com.talnemex.utils.OfflineHelper
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.v3.activity.CollectionDetailsFragment
import com.talnemex.v3.activity.PlayerScreenActivity
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.VodParams
import com.talnemex.v3.navigation.RouterImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import rx.Single
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The content pages as the app opens them (deep link, Router, page id) on the stand-in's data.
 */
@RunWith(RobolectricTestRunner::class)
class ContentPagesTest {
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

    /**
     * Launches the app with an ACTION_VIEW intent for the link. The controller is returned so that
     * later links can be handed to the same activity.
     */
    private fun open(link: String): ActivityController<PlayerScreenActivity> =
        AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /** A deep link while the app runs, as Android hands it to the running activity. */
    private fun ActivityController<PlayerScreenActivity>.follow(link: String) = newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * Returns the fragment in page_container, or null when there is none. The cast requires a
     * FragmentActivity.
     */
    private fun page(activity: Activity): Fragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.page_container)

    /**
     * Throws if the page or its view is null, so call it only once the page is shown.
     */
    private fun <T : View> inPage(activity: Activity, id: Int): T = page(activity)!!.view!!.findViewById(id)

    /**
     * Collects in depth-first, child order. Tests that compare whole lists depend on this order.
     */
    private fun texts(view: View): List<String> = mutableListOf<String>().also { collect(view, it) }

    private fun collect(view: View, into: MutableList<String>) {
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    /** Waits until the page of the given class is on top and shows all the texts. */
    private fun showsPage(activity: Activity, pageClass: Class<*>, vararg expected: String) = AppHost.runUntil {
        // The fragment is looked up again on every poll, because navigation replaces it.
        val page = page(activity)
        // A page whose view is still null counts as not shown.
        pageClass.isInstance(page) && page!!.view?.let { texts(it).containsAll(expected.toList()) } == true
    }.also { if (!it) throw AssertionError("Not ${pageClass.simpleName} with ${expected.toList()}: ${page(activity)} ${AppHost.texts(activity)}") }

    private fun click(activity: Activity, text: String) {
        // Returns the first visible TextView, in depth-first order, whose text equals the given
        // text exactly.
        fun find(view: View): View? {
            if (view.visibility != View.VISIBLE) return null
            if (view is TextView && view.text?.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view = find(activity.window.decorView) ?: throw AssertionError("No \"$text\" in ${AppHost.texts(activity)}")
        // Walks up the parents until one is clickable, since the matching text may sit inside a
        // clickable container.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    private fun choose(spinner: Spinner, option: String) {
        // Selects the first adapter item equal to the option, and throws NoSuchElementException
        // when none matches.
        val index = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == option }
        spinner.setSelection(index)
    }

    @Test
    fun pageAndBlockDeepLinksOpenTheirPages() {
        val app = open("talnemex://main")
        val activity = app.get()
        assertTrue(showsPage(activity, BlocksPageFragment::class.java, "City Lights", "Season 2 is out", "On air now"))

        // Handed to the running activity through newIntent, so the same activity instance is
        // checked afterwards.
        app.follow("talnemex://pages/page-premier-cup")
        assertTrue(showsPage(activity, BlocksPageFragment::class.java, "Matches", "Harbour United", "Remind me"))
        // The page's title becomes the activity title.
        assertEquals("Premier Cup", activity.title)

        // A block opens as the page of what it holds: a collection block as its collection.
        app.follow("talnemex://blocks/block-movies")
        assertTrue(showsPage(activity, CollectionDetailsFragment::class.java, "The Long Road", "Ocean Deep"))
        assertEquals("Popular movies", activity.title)
    }

    @Test
    fun voteOfferOnTheMainPageGoesThroughItsSteps() {
        val activity = open("talnemex://main").get()
        assertTrue(showsPage(activity, BlocksPageFragment::class.java, "City Lights"))

        // This local broadcast makes the vote offer appear.
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent("UserVoteHelper.action_show_vote_for_us"))
        // The offer comes in above the first block: the user scrolls up to it.
        AppHost.runUntil(1000) { false }
        inPage<RecyclerView>(activity, R.id.list).scrollToPosition(0)
        assertTrue(showsPage(activity, BlocksPageFragment::class.java, "Do you like the app?", "Yes", "Not really"))
        click(activity, "Yes")
        assertTrue(showsPage(activity, BlocksPageFragment::class.java, "Would you rate us in the store?", "Rate", "Not now"))
        click(activity, "Not now")
        // After "Not now", the offer is gone and the block content remains.
        assertTrue(AppHost.runUntil { "Would you rate us in the store?" !in AppHost.texts(activity) })
        assertTrue("City Lights" in AppHost.texts(activity))
    }

    @Test
    fun tvPageShowsChannelsOnAirAndFiltersThemByGenre() {
        val activity = open("talnemex://tv").get()
        assertTrue(showsPage(activity, ChannelsPageFragment::class.java, "On air", "First Channel", "Sport Arena", "Kids Planet"))
        val onAir = inPage<View>(activity, R.id.onAirLayout)
        // Each channel on air shows the event it airs now.
        assertTrue(AppHost.runUntil { texts(onAir).size == 6 })

        choose(inPage(activity, R.id.genresFilter), "Sport")
        val channels = inPage<View>(activity, R.id.channelsLayout)
        // Exact equality means only that channel's name is left in channelsLayout.
        assertTrue(AppHost.runUntil { texts(channels) == listOf("Sport Arena") })
    }

    @Test
    fun favoriteChannelsComeFirstOnTheTvPage() {
        signIn()
        var added = false
        // The favorite must be stored before the page opens, so the test waits for the add to
        // complete.
        ChannelsFavoritesManager.addToFavorites("channel-3").subscribe { added = true }
        assertTrue(AppHost.runUntil { added })

        val activity = open("talnemex://tv").get()
        // Re-reads the layout on every poll and yields null while the page or its view is not
        // ready.
        val channels = { page(activity)?.view?.findViewById<View>(R.id.channelsLayout)?.let { texts(it) } }
        // The favorites, newest first and marked, then the other channels.
        assertTrue(AppHost.runUntil { channels() == listOf("Kids Planet", "★", "First Channel", "★", "Sport Arena") })
    }

    @Test
    fun moviesPageListsMoviesAndFiltersThem() {
        val activity = open("talnemex://movies").get()
        assertTrue(showsPage(activity, MoviesPageFragment::class.java, "The Long Road", "Night Harbour", "Laugh Track", "Ocean Deep"))
        assertEquals("Movies", activity.title)

        choose(inPage(activity, R.id.genresFilter), "Comedy")
        // After the genre filter, the comedy stays and a title of another genre is gone.
        assertTrue(AppHost.runUntil { page(activity)!!.view!!.let { texts(it) }.let { "Laugh Track" in it && "The Long Road" !in it } })
    }

    @Test
    fun seriesPageListsSeries() {
        val activity = open("talnemex://series").get()
        assertTrue(showsPage(activity, SeriesPageFragment::class.java, "City Lights", "Little Explorers"))
    }

    @Test
    fun promoPageShowsTheBannersAndCollectionsOfItsPage() {
        val activity = AppHost.launch().get()
        // Opens PROMO by page id over an activity that is already launched, passing "page-main" as
        // the id.
        PageManager.getInstance().showPage(Page.PROMO, bundleOf("id" to "page-main"))
        assertTrue(showsPage(activity, PromoPageFragment::class.java, "City Lights", "On air now"))
    }

    @Test
    fun newsCollectionOpensAnArticleWithItsDate() {
        val activity = open("talnemex://collections/collection-news").get()
        assertTrue(showsPage(activity, CollectionDetailsFragment::class.java, "Premier Cup: the group stage ends", "City Lights returns"))
        assertEquals("News", activity.title)

        click(activity, "City Lights returns")
        assertTrue(showsPage(activity, NewsPageFragment::class.java, "City Lights returns", "The second season of City Lights is out now."))
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar shows the article's date.
        assertTrue(AppHost.runUntil { toolbar.title?.contains(Regex("\\d{4}")) == true })
    }

    @Test
    fun favoritesPagesShowTheProfilesFavorites() {
        signIn()
        val activity = AppHost.launch().get()
        // The Router is built over the launched activity and shows its pages there.
        val router = RouterImpl(activity)
        router.showFavoriteChannels()
        assertTrue(showsPage(activity, FavoriteChannelsFragment::class.java, "First Channel"))
        router.showFavoriteMovies()
        assertTrue(showsPage(activity, FavoriteMoviesFragment::class.java, "Ocean Deep"))
    }

    @Test
    fun continueWatchingPageShowsBegunMoviesAndEpisodes() {
        signIn()
        val activity = AppHost.launch().get()
        RouterImpl(activity).showWatchHistory()
        // Begun movies and episodes are listed, and an episode is shown with its season and
        // number.
        assertTrue(showsPage(activity, ContinueWatchingPageFragment::class.java, "Night Harbour", "City Lights", "Season 1, episode 2"))
    }

    @Test
    fun subscribePageListsFeaturedProducts() {
        val activity = open("talnemex://pages/page-subscribe").get()
        assertTrue(showsPage(activity, FeaturedProductsPageFragment::class.java, "Basic", "Premium"))
    }

    @Test
    fun listLoadsChunksOnScrollNearItsEndAndLoadsAFailedChunkAgain() {
        var failNext = true
        // Fails only the first request with a non-zero offset. The flag is cleared inside the
        // error branch, so the retry is delegated to GetMoviesInteractor.
        val getMovies = object : GetChunkInteractor<VodParams, ShortMoviePosterItem> {
            override fun interact(params: VodParams) =
                if (params.offset > 0 && failNext) Single.error<ItemsChunk<VodParams, ShortMoviePosterItem>>(IOException("dropped")).also { failNext = false }
                else GetMoviesInteractor().interact(params)
        }
        // Three items per chunk. With four movies, a second chunk at offset 3 is needed.
        val list = ObserveItemsListStateInteractor(getMovies, VodParams(limit = 3))
        val states = CopyOnWriteArrayList<ItemsListState<ShortMoviePosterItem>>()
        var error: Throwable? = null
        list.interact(NoParams()).subscribe({ states += it }, { error = it })
        // The first chunk is done when loading has stopped with three items.
        assertTrue(AppHost.runUntil { states.lastOrNull()?.let { !it.isLoading && it.items.size == 3 } == true })
        // The first state emitted is empty and still loading.
        assertEquals(ItemsListState<ShortMoviePosterItem>(emptyList(), true), states.first())

        // The second chunk fails: the observers hear of it; the next one gets the items loaded so
        // far, and the failed chunk is asked for again.
        list.handleScrollNearToEnd()
        assertTrue(AppHost.runUntil { error != null })
        states.clear()
        // A new subscription receives the current state at once: three items, not loading.
        list.interact(NoParams()).subscribe { states += it }
        assertEquals(listOf(3, false), states.first().let { listOf(it.items.size, it.isLoading) })
        list.handleScrollNearToEnd()
        // The retried chunk adds the fourth movie, making 3 + 1 = 4 items.
        assertTrue(AppHost.runUntil { states.lastOrNull()?.let { !it.isLoading && it.items.size == 4 } == true })
        assertEquals(listOf("The Long Road", "Night Harbour", "Laugh Track", "Ocean Deep"), states.last().items.map { it.name })

        // After the last chunk there is nothing more to load.
        val count = states.size
        list.handleScrollNearToEnd()
        // Runs for 300 with no condition. No new state may arrive in that time.
        AppHost.runUntil(300) { false }
        assertEquals(count, states.size)
    }

    @Test
    fun listShowsTheOfflineStateWhileTheConnectionIsDownAndReloadsAfter() {
        val activity = open("talnemex://movies").get()
        assertTrue(showsPage(activity, MoviesPageFragment::class.java, "The Long Road"))
        val offline = inPage<View>(activity, R.id.offlineLabel)
        // The finally block restores the Wi-Fi status, so a failed assertion does not leave the
        // helper offline.
        try {
            OfflineHelper.getInstance().onConnectionStatusChanged(ConnectionManager.STATUS_NONE)
            // While offline, the label is shown and the movies are gone from the page.
            assertTrue(AppHost.runUntil { offline.isShown && "The Long Road" !in texts(page(activity)!!.view!!) })
        } finally {
            OfflineHelper.getInstance().onConnectionStatusChanged(ConnectionManager.STATUS_WIFI)
        }
        // Back online, the list loads again, and the fourth movie shows it is complete.
        assertTrue(showsPage(activity, MoviesPageFragment::class.java, "The Long Road", "Ocean Deep"))
        assertTrue(!offline.isShown)
    }
}
