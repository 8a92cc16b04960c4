/*
 * Turns app navigation and user actions into Analytics page views and events, and logs each one
 * through LogTv. Page views share state: a content page is sent only when its slug differs from
 * the last one, and any page view clears that slug. Movies, series and TV guide pages are held
 * back while the player is not idle. The held page is sent when closePlayerInMinimizableLayout is
 * called.
 */
package com.talnemex.analytics

import android.text.TextUtils
import com.talnemex.app.Analytics
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.SocialType

object AnalyticsManager {

    const val CHANNELS = "Channels"

    const val EPG_ITEM = "EPG item"

    const val PLAY = "Play"

    const val STREAMING = "Streaming"
    const val PAGE_TV_CHANNELS = "TV Channels"

    const val PAGE_ONLINE = "On Air"
    const val PAGE_MOVIES = "Movies"
    const val PAGE_SERIES = "Series"
    const val PAGE_CHANNEL = "Channel"
    const val PAGE_MOVIE = "Movie"
    const val PAGE_CATCHUP = "Catchup"
    const val PAGE_MATCH = "Match"
    const val PAGE_EPG = "TV Guide"
    const val PAGE_ABOUT = "About"
    const val PAGE_FEEDBACK = "Feedback"
    const val PAGE_SEARCH = "Search"

    /**
     * Set by setPlayerState. It starts true, so player-dependent pages are sent at once until a
     * caller reports the player busy.
     */
    private var isPlayerIdle = true
    /**
     * Page held back while the player was busy. A later call overwrites it, so only the latest is
     * kept. An empty string marks it as already sent.
     */
    private var lastPlayerDependentPage: String? = null
    /**
     * Slug of the content page sent last. showPage resets it to an empty string, so any page view
     * in between lets the same content be reported again.
     */
    private var playingContentSlug: String? = null

    fun setPlayerState(isIdle: Boolean) {
        isPlayerIdle = isIdle
    }

    fun closePlayerInMinimizableLayout() {
        handlePlayerIdleState()
    }

    /**
     * Sends the held page only when it is non-empty, then marks it sent, so a second close sends
     * nothing. isPlayerIdle is not changed here.
     */
    private fun handlePlayerIdleState() =
            (if (lastPlayerDependentPage.isNullOrEmpty().not()) lastPlayerDependentPage else null)?.let {
                showPage(it)
                lastPlayerDependentPage = ""
            }

    fun showChannel(slug: String) {
        showContentPageInternal(slug, PAGE_CHANNEL)
    }

    fun showMovie(slug: String) {
        showContentPageInternal(slug, PAGE_MOVIE)
    }

    fun showSeries(slug: String) {
        showContentPageInternal(slug, PAGE_SERIES)
    }

    fun showCatchup(id: String) {
        showContentPageInternal(id, PAGE_CATCHUP)
    }

    fun showMatch(id: String) {
        showContentPageInternal(id, PAGE_MATCH)
    }

    private fun showContentPageInternal(slug: String, page: String) {
        // The check ignores the page type. For example, showMovie("x") followed by
        // showChannel("x") sends only one view.
        if (TextUtils.equals(slug, playingContentSlug)) return

        // showPage clears playingContentSlug, so the slug has to be stored after this call.
        showPage("$page/$slug")
        playingContentSlug = slug
    }

    fun showAbout() {
        showPage(PAGE_ABOUT)
    }

    fun showFeedback() {
        showPage(PAGE_FEEDBACK)
    }

    fun showMoviesPage() {
        showPlayerDependentPage(PAGE_MOVIES)
    }

    fun showSeriesPage() {
        showPlayerDependentPage(PAGE_SERIES)
    }

    fun showTvGuide() {
        showPlayerDependentPage(PAGE_EPG)
    }

    /**
     * A page of the player screen: while the player is in use it covers the page, so the view is
     * kept and sent when the player closes.
     */
    private fun showPlayerDependentPage(page: String) {
        if (isPlayerIdle) showPage(page) else lastPlayerDependentPage = page
    }

    private fun showPage(page: String) {
        LogTv.d(this, page)
        Analytics.sendView(page)
        playingContentSlug = ""
    }

    fun showProduct(productId: String) {
        sendEvent("subscription", "open", productId)
    }

    fun initiatePurchase(productId: String) {
        sendEvent("subscription", "payment/start", productId)
    }

    fun completePurchase(productId: String) {
        sendEvent("subscription", "payment/finish", productId)
    }

    /**
     * A user logged in successfully.
     *
     * @param trackingID user's tracking ID.
     */
    fun trackAuthSuccessfulLogin(trackingID: String?, type: SocialType? = null) {
        // Without a tracking ID, neither the login event nor the user ID is sent. A null type
        // gives an empty label.
        if (trackingID != null) {
            sendAuthEvent("Login", type?.value ?: "")
            setUserID(trackingID)
        }
    }

    fun trackAuthPasswordReset() {
        sendAuthEvent("PasswordReset", "")
    }

    /**
     * A user completed an account confirmation.
     */
    fun trackAuthSuccessfulAccountConfirmation() {
        sendAuthEvent("Account Confirmation", "")
    }

    /**
     * User account created.
     */
    fun trackAuthAccountCreation() {
        sendAuthEvent("Account Creation", "")
    }

    /**
     * User attempted profile action without being logged in.
     */
    fun trackAuthLoginOnProfile() {
        sendAuthEvent("Not Authorized", "Profile")
    }

    fun sendVoteAction(action: String, positive: Boolean) {
        sendEvent("Vote", action, if (positive) "yes" else "no")
    }

    private fun sendAuthEvent(action: String, label: String) {
        sendEvent("Authentication", action, label)
    }

    /**
     * User played piece of content.
     */
    fun eventPlay(content: PlayableContent) {
        // Only channels and the types in vodContentTypes are reported. Any other type gives a null
        // category, and no event is sent.
        val category = when {
            content.type == PlayableContent.Type.CHANNEL -> CHANNELS
            vodContentTypes.contains(content.type) -> VOD
            else -> null
        }

        if (category != null)
            sendEvent(category, PLAY, content.slug)
    }

    /**
     * Every caller here leaves value at its default of 0. The event is logged as
     * category.action.label.value before it is sent.
     */
    private fun sendEvent(category: String, action: String, label: String, value: Int = 0) {
        LogTv.d(this, "send event. $category.$action.$label.$value")
        Analytics.sendAction(category, action, label, value)
    }

    private fun setUserID(userID: String) {
        LogTv.d(this, "set user id. ", userID)
        Analytics.setUserId(userID)
    }

    private val vodContentTypes = listOf(PlayableContent.Type.MOVIE, PlayableContent.Type.EPISODE, PlayableContent.Type.CATCHUP)

    const val VOD = "VOD"

}
