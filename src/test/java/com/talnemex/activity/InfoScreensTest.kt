/*
 * Exercises the screens reached from the main screen's drawer, router and page manager, and how
 * they react to losing the connection. Each test launches the main screen through AppHost and taps
 * a drawer entry or calls the router or page manager. It then builds the started activity with
 * Robolectric, as Android would, and reads its texts and views. Activities built here are kept in
 * opened so tearDown can close them alongside AppHost's. tearDown restores the connection before
 * closing them and stops the backend last.
 */
package com.talnemex.activity

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bugsnag.android.Bugsnag
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.app.Page
import com.talnemex.externallink.WebPageActivity
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.tools.dev.menu.DevMenuActivity
import com.talnemex.utils.ConnectionManager
import com.talnemex.utils.SendLogReceiver
import com.talnemex.v3.activity.AnswerActivity
import com.talnemex.v3.activity.FaqActivity
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.widgets.ExtendedWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * A screen tall enough for the whole drawer menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class InfoScreensTest {
    private lateinit var backend: BackendStub
    /**
     * Controllers built by startedBy; tearDown takes each through pause, stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() {
        // Restores the connection first, since a test may leave it off on the shared
        // ConnectionManager instance.
        setOnline(true)
        opened.forEach { it.pause().stop().destroy() }
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    @Test
    fun settingsOpensFromTheMenu() {
        val settings = openFromMenu(launchMain(), "Settings")
        assertTrue(settings is SettingsActivity)
        assertEquals("Settings", settings.title)
    }

    @Test
    fun aboutShowsTheAppAndOpensItsLinksInTheApp() {
        val about = openFromMenu(launchMain(), "About")
        // containsAll ignores order and any other texts on the screen.
        assertTrue(AppHost.texts(about).containsAll(listOf("About", "Couch TV", "Build 20566", "Privacy policy")))

        about.findViewById<View>(R.id.userAgreement).performClick()
        val page = startedBy(about)
        assertTrue(page is WebPageActivity)
        // Only the path is compared, so the backend's host and port do not matter.
        assertEquals("/pages/eula", Uri.parse(shadowOf(page.findViewById<ExtendedWebView>(R.id.webView)).lastLoadedUrl).path)
    }

    @Test
    fun offlineDisablesTheAboutLinksAndShowsTheOfflineStubs() {
        val main = launchMain()
        val about = openFromMenu(main, "About")
        // The views are looked up once, then watched as the connection changes.
        val links = listOf(R.id.privacyPolicy, R.id.userAgreement, R.id.goToWebVersion).map { about.findViewById<View>(it) }
        assertTrue(links.all { it.isEnabled })

        setOnline(false)
        // Going offline must disable every link, and going online again must enable them all.
        assertTrue(AppHost.runUntil { links.none { it.isEnabled } })
        val feedback = openFromMenu(main, "Feedback")
        assertTrue(AppHost.runUntil { feedback.findViewById<View>(R.id.noInternetView).visibility == View.VISIBLE })
        assertEquals(View.GONE, feedback.findViewById<View>(R.id.webView).visibility)
        // Asks the router for the stub page directly; while offline, it must show its
        // no-connection view.
        RouterImpl(main).showStub()
        val stub = startedBy(main)
        assertTrue(AppHost.runUntil { stub.findViewById<View>(R.id.noInternet).visibility == View.VISIBLE })

        setOnline(true)
        assertTrue(AppHost.runUntil { links.all { it.isEnabled } })
    }

    @Test
    fun feedbackSendsTheLogOfItsTicketOnceAndCloses() {
        val feedback = openFromMenu(launchMain(), "Feedback")
        assertEquals("Feedback", feedback.title)
        val webView = feedback.findViewById<ExtendedWebView>(R.id.webView)
        val form = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/feedback", form.path)
        // The hash in the form's query identifies the ticket whose log gets sent.
        val hash = form.getQueryParameter("hash")!!

        // The form is sent: the page of the ticket finishes loading, twice
        val client = shadowOf(webView).webViewClient
        // Feeding the same URL twice checks that a repeated load sends no second log.
        client.onPageFinished(webView, "${backend.url}/bug/sent/ticket/$hash?text=hello")
        client.onPageFinished(webView, "${backend.url}/bug/sent/ticket/$hash?text=hello")
        AppHost.runUntil(500) { false }

        assertTrue(feedback.isFinishing)
        // Counts reported feedback logs that carry this hash: exactly one, despite the two loads.
        assertEquals(1, Bugsnag.getReported().count { it is SendLogReceiver.FeedbackLogReport && it.hash == hash })
    }

    @Test
    fun faqShowsEachPlatformAndOpensAnAnswer() {
        val faq = openFromMenu(launchMain(), "Help")
        assertTrue(faq is FaqActivity)
        assertTrue(AppHost.runUntil { AppHost.texts(faq).contains("How do I set a PIN?") })
        // Each platform heading appears, along with a question from another section.
        assertTrue(AppHost.texts(faq).containsAll(listOf("FAQ", "Android", "iOS", "Smart TV", "Web", "How do I cancel a subscription?")))

        click(faq, "How do I set a PIN?")
        val answer = startedBy(faq)
        assertTrue(answer is AnswerActivity)
        assertTrue(AppHost.texts(answer).containsAll(listOf("How do I set a PIN?", "Open Security and tap Set PIN.")))
    }

    @Test
    fun routerOpensTheFaqOfAPlatformAndTheQuestionsOfASection() {
        val main = launchMain()
        // Opens a platform's FAQ by its key; the screen title becomes the platform's name.
        RouterImpl(main).showFaqSections("smart_tv")
        assertTrue(AppHost.runUntil { AppHost.texts(main).contains("How do I sign in on my TV?") })
        assertEquals("Smart TV", main.title)

        RouterImpl(main).showFaqSectionQuestions("android", "payments")
        assertTrue(AppHost.runUntil { AppHost.texts(main).contains("How do I cancel a subscription?") })
        // Asking for one section must leave out questions from other sections.
        assertFalse(AppHost.texts(main).contains("How do I set a PIN?"))
        // The section key itself becomes the title.
        assertEquals("payments", main.title)
    }

    @Test
    fun newFeaturesAndTheStubPageOpen() {
        val main = launchMain()
        PageManager.getInstance().showPage(Page.NEW_FEATURES)
        val features = startedBy(main)
        // Compared with the string resource, so the check follows whatever that text is.
        assertTrue(AppHost.texts(features).contains(features.getString(R.string.new_features_text)))

        RouterImpl(main).showStub()
        val stub = startedBy(main)
        assertTrue(stub is StubActivity)
        // While online, the stub shows only its message, and its no-connection view is gone.
        assertEquals(listOf("This page is not available yet"), AppHost.texts(stub))
        assertEquals(View.GONE, stub.findViewById<View>(R.id.noInternet).visibility)
    }

    @Test
    fun devMenuEntryComesWithTheConsoleCommandAndGoesWithItsSwitch() {
        val main = launchMain()
        // The entry is absent until the console command turns the developer menu on.
        assertNull(menuEntry(main, "Developer menu"))
        assertTrue(DevConsole.getInstance().processCommand("#devmenu"))
        assertTrue(AppHost.runUntil { menuEntry(main, "Developer menu") != null })

        val devMenu = openFromMenu(main, "Developer menu")
        assertTrue(devMenu is DevMenuActivity)
        val enabled = devMenu.findViewById<SwitchCompat>(R.id.devMenuEnabled)
        assertTrue(enabled.isChecked)
        // Clicking the checked switch turns the menu off, and the drawer drops the entry.
        enabled.performClick()
        assertTrue(AppHost.runUntil { menuEntry(main, "Developer menu") == null })
    }

    @Test
    fun webViewPageOpensInTheAppOrInTheBrowser() {
        val main = launchMain()
        val url = "${backend.url}/pages/news"
        PageManager.getInstance().showPage(Page.WEB_VIEW, bundleOf("url" to url, Intent.EXTRA_TITLE to "News"))
        val page = startedBy(main)
        assertTrue(page is WebPageActivity)
        assertEquals("News", page.title)

        // With a browser on the device, a page asked for in the default browser goes there
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Registers a browser app for the page's URL, so the intent resolves on the shadow package
        // manager.
        shadowOf(main.packageManager).addResolveInfoForIntent(browser, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "org.browser"; name = "Browser" }
        })
        PageManager.getInstance().showPage(Page.WEB_VIEW, bundleOf("url" to url, "default_browser" to true))
        AppHost.runUntil(500) { false }
        // The browser may be started by the web page or by the main screen, so both are read.
        val started = shadowOf(page).nextStartedActivity ?: shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(url, started.dataString)
    }

    /**
     * Waits until the drawer lists About, which marks the main screen as ready.
     */
    private fun launchMain(): Activity = AppHost.launch().get().also { main ->
        assertTrue(AppHost.runUntil { menuEntry(main, "About") != null })
    }

    /**
     * Taps the drawer's entry of that name and builds the activity it starts.
     */
    private fun openFromMenu(main: Activity, name: String): Activity {
        // The text view itself may take no clicks, so the tap goes to its nearest ancestor that
        // does.
        clickable(menuEntry(main, name)!!).performClick()
        return startedBy(main)
    }

    /**
     * Searches only within the drawer fragment's views.
     */
    private fun menuEntry(main: Activity, name: String): View? =
            find(main.findViewById(R.id.menu_fragment)) { it is TextView && it.text.toString() == name }

    private fun click(activity: Activity, text: String) {
        clickable(find(activity.window.decorView) { it is TextView && it.text.toString() == text }!!).performClick()
    }

    /**
     * Builds the activity that the given one started last, as Android would.
     */
    private fun startedBy(activity: Activity): Activity {
        var intent: Intent? = null
        // Keeps the intent when it appears, since nextStartedActivity removes it from the queue
        // once read.
        assertTrue(AppHost.runUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null })
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        // setup takes the activity through create, start, resume and becoming visible, like a
        // normal launch.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened += controller
        // Lets the new screen settle briefly before it is returned.
        AppHost.runUntil(300) { false }
        return controller.get()
    }

    private fun clickable(view: View): View {
        var v = view
        // Climbs from the view itself to the nearest view with a click listener.
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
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
     * Turns the device's connection off or on, as ConnectionManager sees it.
     */
    private fun setOnline(online: Boolean) {
        // Reaches ConnectionManager's private connectivity manager by reflection, so the shadow's
        // network info is what the app reads. A null network info means no active network.
        val manager = ConnectionManager::class.java.getDeclaredField("connectivityManager")
                .apply { isAccessible = true }.get(ConnectionManager.getInstance()) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(if (!online) null else ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        // updateStatus makes ConnectionManager re-read the state just set.
        ConnectionManager.getInstance().updateStatus()
    }
}
