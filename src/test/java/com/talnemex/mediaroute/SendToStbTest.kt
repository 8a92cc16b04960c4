package com.talnemex.mediaroute

import android.content.ClipData
import android.content.Intent
import android.text.SpannableString
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.activity.SendToSTBActivity
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.items.ConfigItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SendToStbTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() {
        TestBackend.stop(backend)
    }

    @Test
    fun aSharedLinkOfTheWebSiteGoesToTheStbAsADeepLink() {
        // The app's config, loaded from the backend (a load started before it ran fails)
        assertTrue(AppHost.runUntil {
            // The load is started again on each pass and retried until the config is no longer
            // ConfigItem.EMPTY.
            ConfigManager.getInstance().configAsync.subscribe()
            ConfigManager.getInstance().config !== ConfigItem.EMPTY
        })
        // The trailing slash is trimmed, so the shared URL has exactly one slash before movies.
        val site = ConfigManager.getInstance().config.mainSiteUrl.trimEnd('/')

        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Watch this: $site/movies/movie-1 on Couch TV")
        val activity = Robolectric.buildActivity(SendToSTBActivity::class.java, share).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("Sent to STB\ntalnemex://movies/movie-1", ShadowToast.getTextOfLatestToast())

        // Many apps share styled text, as the first item of the clip
        val styled = Intent(Intent.ACTION_SEND).setType("text/plain")
        styled.clipData = ClipData.newPlainText("link", SpannableString("Watch this: $site/movies/movie-2"))
        Robolectric.buildActivity(SendToSTBActivity::class.java, styled).setup()
        assertEquals("Sent to STB\ntalnemex://movies/movie-2", ShadowToast.getTextOfLatestToast())
    }
}
