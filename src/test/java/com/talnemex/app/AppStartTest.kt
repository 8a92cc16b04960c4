/*
 * Starts the whole app under Robolectric against the stub backend and checks what its first screen
 * shows, once from the launcher and once from a deep link on a cold start. AppHost.runUntil drives
 * the main thread until the expected texts appear, returning false if they never do. tearDown
 * closes every activity before stopping the backend.
 */
package com.talnemex.app

import android.content.Intent
import android.net.Uri
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.stubs.server.BackendStub
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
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
    fun launcherShowsTheServersMainPageWithItsBlocks() {
        val activity = AppHost.launch().get()
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf("City Lights", "On air now")) })
    }

    @Test
    fun deepLinkOnAColdStartOpensItsPage() {
        val activity = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://pages/page-channels"))).get()
        assertTrue(AppHost.runUntil { AppHost.texts(activity).containsAll(listOf("All channels", "Kids Planet")) })
    }
}
