/*
 * Exercises the API classes end to end against a stub backend that is started before each test and
 * stopped after it. Each test signs in through ApiAuth, or fails to, and the resulting tokens are
 * read back from ApiClient's token authenticator. Api and ApiUser calls are then made, blocking on
 * their observables for results. The tests cover listing content and renaming a profile,
 * refreshing an expired access token, paging through chunked movie lists, and a refused sign-in.
 */
package com.talnemex.api

import com.talnemex.TestBackend
import com.talnemex.api.util.ApiQuery
import com.talnemex.stubs.server.BackendStub
import com.talnemex.v3.items.params.VodParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.start()
        // The calls below block the test thread with toBlocking, so work the client posts to the
        // main thread has to run without this test idling the looper.
        TestBackend.runMainThreadWorkAtOnce()
    }

    @After
    fun tearDown() = TestBackend.stop(backend)

    /**
     * Signs in with the companion's credentials and blocks for the first emitted value, which the
     * tests read as success.
     */
    private fun signIn() = ApiAuth().authorizeUser(PHONE, PASSWORD).toBlocking().first()

    @Test
    fun signedInUserListsContentAndRenamesAProfile() {
        assertTrue(signIn())
        assertTrue(ApiClient.getTokenAuthenticator().isUserAuthorized)

        val channels = Api().getAllShortChannelsByIds(listOf("channel-1", "channel-2")).toBlocking().value()
        assertEquals(setOf("channel-1", "channel-2"), channels.map { it.id }.toSet())
        // An item with no watch progress is watched to 0 percent
        assertEquals(0, ApiUser().getWatchedPercents("movie-unwatched").toBlocking().value())

        val profile = ApiUser().getProfiles().toBlocking().first().data.first()
        ApiUser().updateProfile(profile.id, ApiQuery().put("name", "Renamed")).toBlocking().first()
        val renamed = ApiUser().getProfiles().toBlocking().first().data.first { it.id == profile.id }
        assertEquals("Renamed", renamed.name)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRetried() {
        // A one-second lifetime makes the token issued by this sign-in expire after the 1100 ms
        // sleep. Raising the lifetime first means the refreshed token lasts for the rest of the
        // test.
        backend.accessTokenLifetimeMs = 1000
        signIn()
        val before = ApiClient.getTokenAuthenticator().accessToken.accessToken
        backend.accessTokenLifetimeMs = 60_000
        Thread.sleep(1100)

        assertTrue(ApiUser().getProfiles().toBlocking().first().data.isNotEmpty())
        // A different access token shows that the call went through a refresh and then succeeded
        // on its retry.
        assertNotEquals(before, ApiClient.getTokenAuthenticator().accessToken.accessToken)
    }

    @Test
    fun listsArePagedUntilTheTotalIsReached() {
        // A page size of 2 forces the backend's movies into several chunks; nextChunkParams gives
        // the next request and is null after the last chunk, which ends the loop.
        var params: VodParams? = VodParams(limit = 2)
        val ids = mutableListOf<String>()
        var pages = 0
        while (params != null) {
            val chunk = Api().getShortMovies(params).toBlocking().value()
            ids += chunk.items.map { it.id }
            params = chunk.nextChunkParams
            pages++
        }
        assertTrue(pages > 1)
        // No id may repeat across pages, and the collected count must equal the total the backend
        // reports.
        assertEquals(ids.distinct(), ids)
        assertEquals(backendMovieCount(), ids.size)
    }

    @Test
    fun refusedSignInCarriesTheServerErrorCode() {
        try {
            ApiAuth().authorizeUser(PHONE, "wrong").toBlocking().first()
            fail()
        } catch (e: RuntimeException) {
            // The failure reaches the test as a RuntimeException from the blocking call, and the
            // server's error code must be found in it.
            assertTrue(HttpError.hasError(e, "invalid_credentials"))
        }
        // A refused sign-in leaves no access token stored.
        assertNull(ApiClient.getTokenAuthenticator().accessToken)
    }

    /**
     * Asks for one page of up to 100 and reads possibleTotalCount, which the !! requires the
     * backend to report.
     */
    private fun backendMovieCount() = Api().getShortMovies(VodParams(limit = 100)).toBlocking().value().possibleTotalCount!!.toInt()

    private companion object {
        // Credentials the stub backend signs in; refusedSignInCarriesTheServerErrorCode checks
        // that the password wrong is refused.
        const val PHONE = "+79001234567"
        const val PASSWORD = "secret"
    }
}
