/*
 * Renders PlayerScreen.State into the activity's player panel and routes taps, dialogs and
 * hardware events back to the presenter. renderState sets visibility, title, preview and the
 * overlay's inputs, hands the content to the holder for its type, logs a content change and swaps
 * the details root. lastState keeps the previous state for those change checks and for the later
 * click, orientation and key handlers. PlayerBinding ties one PlayerController to the surface, the
 * settings view model and the ad controller. Attaching and detaching the presenter resumes and
 * pauses the view-model context; detaching also pauses playback.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.app.Page
import com.talnemex.data.StreamData
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.ImageUtils
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.contracts.Player
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.holders.PlayerAccessibilityOverlayHolder
import com.talnemex.v3.holders.PlayerChannelDetailsHolder
import com.talnemex.v3.holders.PlayerEventDetailsHolder
import com.talnemex.v3.holders.PlayerMatchDetailsHolder
import com.talnemex.v3.holders.PlayerMovieDetailsHolder
import com.talnemex.v3.holders.PlayerSeriesDetailsHolder
import com.talnemex.v3.interactors.accessability.ADULT_AGE
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.MvpViewModelContextWrapper
import com.talnemex.viewmodel.player.AdvertisementController
import com.talnemex.viewmodel.player.PlaybackSettingsViewModel
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.widgets.MaterialSearchView
import com.talnemex.widgets.PlayerToolbarHolder
import java.util.Locale

/**
 * The player screen's view: the player panel (the player, its overlay for what keeps the content
 * from playing, the related content and the details of the content), the search widget and the
 * payment flow. The details holder of a content type is made when such content first shows.
 */
class PlayerScreenView(private val activity: Activity, override val router: Router) : MvpView<PlayerScreen.Presenter>(), PlayerScreen.View {

    /**
     * Looked up when the view is made, so the activity's layout must be set before construction.
     */
    private val playerPanel: View = activity.findViewById(R.id.playerPanel)
    private val playerFrame: FrameLayout = activity.findViewById(R.id.playerView)
    private val playerTitle: TextView = activity.findViewById(R.id.playerTitle)
    private val playerPreview: ImageView = activity.findViewById(R.id.playerPreview)
    private val detailsContainer: FrameLayout = activity.findViewById(R.id.playerDetails)
    private val contentRoot: View = activity.findViewById(R.id.contentRoot)

    /**
     * One controller is shared by the settings, the ad controller, related content and
     * PlayerBinding, so all of them act on the same playback.
     */
    private val playerController = PlayerController(activity)

    /**
     * The player's settings panels and its pre-roll ad (views of player_settings_overlay); they are
     * resumed and paused with this view's presenter.
     */
    private val viewModelContext = MvpViewModelContextWrapper(activity)
    /**
     * The toolbar holder is built on the player frame.
     */
    private val playbackSettings = PlaybackSettingsViewModel(viewModelContext, PlayerToolbarHolder(playerFrame), playerController)
    private val advertisement = AdvertisementController(viewModelContext, playerController, router)

    /**
     * The player; it plays on R.id.playerSurface.
     */
    val playerView = PlayerBinding()

    /**
     * Returns the same PlayerBinding instance on every read.
     */
    override val playerBinding: Player.View get() = playerView

    override val paymentFlowView: PaymentFlow.View = PaymentFlowView(activity)

    /**
     * A chosen channel or episode opens in the player by its id; a chosen event goes to the
     * router, which picks its player or its details.
     */
    override val relatedContentBinding: RelatedContent.View = RelatedContentView(
        playerPanel,
        playerController,
        { router.showPlayer(ContentIdentity.channel(it.id)) },
        { router.showEventPlayerOrDetails(it) },
        { router.showPlayer(ContentIdentity.episode(it.id)) }
    )

    /**
     * handleActivityResult forwards to this instance.
     */
    val searchWidgetView = SearchWidgetView(
        activity.findViewById(R.id.searchWidget),
        activity.findViewById<MaterialSearchView>(R.id.searchView),
        activity.findViewById<RecyclerView>(R.id.searchSuggestions),
        router
    )

    override val searchWidgetBinding: SearchWidget.View get() = searchWidgetView

    /**
     * The overlay's adult, EULA, play and product buttons all go to the presenter; play takes the
     * PIN-checking path.
     */
    private val accessibilityOverlay = PlayerAccessibilityOverlayHolder(
        playerFrame,
        router,
        onAdultCheckAccepted = { presenter?.onAdultCheckAccepted() },
        onAdultCheckDeclined = { presenter?.onAdultCheckDeclined() },
        onEulaAccepted = { presenter?.onEulaAccepted() },
        play = { presenter?.playWithPinCheckIfNeeded() },
        onProductClick = { presenter?.showProductDetails(it) },
        onProductBuyClick = { presenter?.startPaymentFlow(it) }
    )

    /**
     * Shared by every details holder, so product taps behave the same for each content type.
     */
    private val onProductClick: (ProductItem) -> Unit = { presenter?.showProductDetails(it) }
    private val onPayButtonClick: (ProductItem) -> Unit = { presenter?.startPaymentFlow(it) }

    /**
     * Lazy: the holder and its root are made on the first Movie render. Movie, event and match use
     * the same layout but different keys, so each of them gets its own inflated root.
     */
    private val movieDetails by lazy {
        PlayerMovieDetailsHolder(
            inflateDetails(DETAILS_MOVIE, R.layout.player_details_list),
            addToBookmarks = { presenter?.addToFavorites() },
            removeFromBookmarks = { presenter?.removeFromFavorites() },
            onProductClick = onProductClick,
            onPayButtonClick = onPayButtonClick,
            onTrailerClick = { router.showTrailerPlayer(it) }
        )
    }
    /**
     * Series and channel use the tab layout; an episode tap plays that episode.
     */
    private val seriesDetails by lazy {
        PlayerSeriesDetailsHolder(
            inflateDetails(DETAILS_SERIES, R.layout.player_details_tabs),
            onProductClick = onProductClick,
            onPayButtonClick = onPayButtonClick,
            onEpisodeClick = { router.showPlayer(ContentIdentity.episode(it.id)) },
            onTrailerClick = { router.showTrailerPlayer(it) }
        )
    }
    /**
     * Favorites here use the same presenter calls as the movie's bookmarks.
     */
    private val channelDetails by lazy {
        PlayerChannelDetailsHolder(
            inflateDetails(DETAILS_CHANNEL, R.layout.player_details_tabs),
            addToFavorites = { presenter?.addToFavorites() },
            removeFromFavorites = { presenter?.removeFromFavorites() },
            onProductClick = onProductClick,
            onPayButtonClick = onPayButtonClick,
            onEventClick = { router.showEventPlayerOrDetails(it) }
        )
    }
    /**
     * Reminder taps toggle through the presenter, as they do in the match details.
     */
    private val eventDetails by lazy {
        PlayerEventDetailsHolder(
            inflateDetails(DETAILS_EVENT, R.layout.player_details_list),
            onProductClick = onProductClick,
            onPayButtonClick = onPayButtonClick,
            onEventClick = { router.showEventPlayerOrDetails(it) },
            onReminderClick = { presenter?.toggleReminder(it) }
        )
    }
    /**
     * The only holder that also receives the router.
     */
    private val matchDetails by lazy {
        PlayerMatchDetailsHolder(
            router,
            inflateDetails(DETAILS_MATCH, R.layout.player_details_list),
            onProductClick = onProductClick,
            onPayButtonClick = onPayButtonClick,
            onReminderClick = { presenter?.toggleReminder(it) }
        )
    }

    /**
     * The root of each content type's details, made once; only the current type's is shown.
     */
    private val detailsRoots = HashMap<String, View>()
    /**
     * The root currently in detailsContainer, or null.
     */
    private var shownDetails: View? = null
    /**
     * Starts at the default state; it is set at the end of each renderState and read by the click,
     * orientation and key handlers.
     */
    private var lastState = PlayerScreen.State.default

    init {
        // The close button dismisses through the presenter.
        activity.findViewById<View>(R.id.playerClose).setOnClickListener { presenter?.onPlayerDismissed() }
        // The related list and the next episode show only when there are such.
        playerController.content.relatedContentAvailable.addOnPropertyChangedCallback(ObservableImpl {
            // The views are looked up on each change and follow the observable's current value.
            activity.findViewById<View>(R.id.relatedContentList).setVisible(playerController.content.relatedContentAvailable.get())
        })
        playerController.content.nextEpisodeAvailable.addOnPropertyChangedCallback(ObservableImpl {
            activity.findViewById<View>(R.id.nextEpisodeLayout).setVisible(playerController.content.nextEpisodeAvailable.get())
        })
        // A tap on the minimized player brings it back.
        playerFrame.setOnClickListener { if (lastState.screenStatus == PlayerScreen.ScreenStatus.MINIMIZED) presenter?.onMaximized() }
    }

    /**
     * Each call rebuilds the whole screen from the state; checks against lastState keep the
     * preview load, the analytics and the details swap from repeating.
     */
    override fun renderState(state: PlayerScreen.State) {
        val content = state.content
        // Example: content shown MINIMIZED keeps the panel visible; HIDDEN, or no content at all,
        // sets it to GONE.
        val visible = content != null && state.screenStatus != PlayerScreen.ScreenStatus.HIDDEN
        playerPanel.visibility = if (visible) View.VISIBLE else View.GONE
        // Only NORMAL counts as maximized; the details show only then, and the overlay and the
        // controls get the same flag.
        val maximized = state.screenStatus == PlayerScreen.ScreenStatus.NORMAL
        detailsContainer.visibility = if (maximized) View.VISIBLE else View.GONE
        val playable = state.playableContent
        playerTitle.text = playable?.title
        // The image loads only when the preview has changed; with no playable content it is
        // cleared on every render. Example: two renders of the same movie load its preview once.
        if (playable?.preview != lastState.playableContent?.preview || playable == null) {
            val preview = playable?.preview
            if (preview != null) ImageUtils.loadImage(activity, preview).into(playerPreview) else playerPreview.setImageDrawable(null)
        }

        accessibilityOverlay.isMaximized = maximized
        playerController.controls.isMaximized = maximized
        // The overlay is given the idle flag, the availability and the content on every render.
        accessibilityOverlay.playerIsIdle = state.isPlayerIdle()
        accessibilityOverlay.availabilityState = state.watchAvailability
        accessibilityOverlay.content = content

        // Products come only with SubscriptionRequired; any other availability gives an empty
        // list.
        val products = (state.watchAvailability as? WatchAvailabilityState.SubscriptionRequired)?.availableInProducts.orEmpty()
        // This must come before showDetails: a holder's first use inflates its root into
        // detailsRoots, where the lookup at the end finds it. Example: the first Movie state
        // creates movieDetails and stores the "movie" root, and that root is then shown.
        when (content) {
            is PlayerScreen.Content.Movie -> movieDetails.renderContent(content, products)
            is PlayerScreen.Content.Series -> seriesDetails.renderContent(content, products)
            is PlayerScreen.Content.Channel -> channelDetails.renderContent(content, products)
            is PlayerScreen.Content.Event -> eventDetails.renderContent(content, products)
            is PlayerScreen.Content.Match -> matchDetails.renderContent(content, products)
            else -> Unit
        }
        // Logged only when the content differs from the last render, so repeated renders of one
        // item log it once.
        if (content != lastState.content) when (content) {
            is PlayerScreen.Content.Movie -> AnalyticsManager.showMovie(content.item.info.slug)
            is PlayerScreen.Content.Series -> AnalyticsManager.showSeries(content.item.info.slug)
            is PlayerScreen.Content.Channel -> AnalyticsManager.showChannel(content.item.id)
            is PlayerScreen.Content.Event -> AnalyticsManager.showCatchup(content.item.id)
            is PlayerScreen.Content.Match -> AnalyticsManager.showMatch(content.item.id)
            else -> Unit
        }
        // No content gives no key and no root, which empties the container.
        showDetails(detailsRoots[detailsKey(content)])
        // Stored last, so every check above compares with the previous render.
        lastState = state
    }

    /**
     * The player on the screen's surface, driven by the player controller.
     */
    inner class PlayerBinding : MvpView<Player.Presenter>(), Player.View {
        /**
         * The content shown or played last; a different content stops playback in showContent.
         */
        private var content: PlayableContent? = null

        init {
            // The preview shows while idle, and INVISIBLE keeps its space in the layout. When
            // playback starts with a local player, the settings get the stream's languages, with
            // the first audio as current and no subtitle, so the off row is checked.
            playerController.onIdleStateChanged = { idle ->
                playerPreview.visibility = if (idle) View.VISIBLE else View.INVISIBLE
                playbackSettings.presenter?.let { settings ->
                    settings.playbackState = if (idle) PlaybackSettings.PlaybackState.IDLE else PlaybackSettings.PlaybackState.PLAYING
                    // The languages offered are those of the stream's tracks.
                    playerController.getLocalPlayer()?.takeIf { !idle }?.let { player ->
                        val audios = player.getAudioLanguages().mapIndexed { i, it -> PlaybackSettings.LanguageItem(i, Locale(it).displayLanguage, it) }
                        // Ids are list indexes, and the codes are kept. Example: codes [x, y]
                        // become items 0 and 1, each named by Locale's display language.
                        val subtitles = player.getSubtitleLanguages().mapIndexed { i, it -> PlaybackSettings.LanguageItem(i, Locale(it).displayLanguage, it) }
                        settings.setLanguages(audios, audios.firstOrNull(), subtitles, null)
                    }
                }
                presenter?.onIdleStateChanged(idle)
            }
            // The controller draws on the surface only while it exists: the display is set on
            // creation and cleared on destruction.
            activity.findViewById<SurfaceView>(R.id.playerSurface).holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) = playerController.setDisplay(holder)
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
                override fun surfaceDestroyed(holder: SurfaceHolder) = playerController.setDisplay(null)
            })
        }

        override fun showContent(content: PlayableContent?) {
            // The same content does nothing, so re-rendering the same item keeps it playing.
            if (content != this.content) {
                playerController.stop()
                advertisement.onSourceChanged()
                this.content = content
            }
        }

        /** A stream with ads waits for its pre-roll, which the ad player may skip at once. */
        override fun play(content: PlayableContent, stream: StreamData) {
            // Stored first, so a later showContent with this content does not stop what play
            // starts.
            this.content = content
            AnalyticsManager.eventPlay(content)
            val ads = stream.ads
            // When the stream has ads, play is told to wait for an ad; if requestAdvertisement
            // returns false, onAdComplete releases that wait at once.
            playerController.play(content, stream, waitForAd = ads != null)
            if (ads != null && !advertisement.requestAdvertisement(content.id, ads)) playerController.onAdComplete()
        }

        /** A tap on the floating player comes back here and plays on (RESUME_PLAYBACK). */
        fun showHud() = playerController.handToHud(activity, Intent(activity, activity.javaClass).setAction(Page.RESUME_PLAYBACK))

        override fun playIfReady() {
            // Resumes only when there is content and a local player; otherwise nothing happens.
            if (content != null && playerController.getLocalPlayer() != null) playerController.resume()
        }
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        // The settings and ad view models resume after the presenter is attached.
        viewModelContext.onResume()
    }

    /**
     * Leaving the screen pauses the content; RESUME_MAIN goes on with it (playerView.playIfReady).
     */
    override fun onPresenterDetached() {
        // Playback and the view models pause before the presenter is detached.
        playerController.pause()
        viewModelContext.onPause()
        super.onPresenterDetached()
    }

    /**
     * EULA_ACCEPTANCE: the license agreement to accept, as the player's overlay puts it.
     */
    fun askEulaAcceptance() {
        // The sentence comes from the app config; buildSentenceText gives the text that the
        // message shows.
        val sentence = SentenceWithLinksFactory.getInstance().createSignInLicenseSentence(ConfigManager.getInstance().config)
        // The message view exists only once the dialog is shown, so the link movement is set after
        // show; it lets links in the text be tapped. Close dismisses without telling the
        // presenter.
        AlertDialog.Builder(activity)
                .setMessage(sentence.buildSentenceText(activity))
                .setPositiveButton(R.string.accept) { _, _ -> presenter?.onEulaAccepted() }
                .setNegativeButton(R.string.close, null)
                .show()
                .findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * ARE_YOU_ADULT: whether the viewer is an adult, as the player's overlay asks it.
     */
    fun askAdultCheck() {
        // ADULT_AGE fills in the question. Yes and no go to the presenter, while dismissing with
        // back calls neither.
        AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.adult_limitation_video_question, ADULT_AGE))
                .setPositiveButton(R.string.yes) { _, _ -> presenter?.onAdultCheckAccepted() }
                .setNegativeButton(R.string.no) { _, _ -> presenter?.onAdultCheckDeclined() }
                .show()
    }

    /**
     * The voice search's result goes to the search widget.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            searchWidgetView.handleActivityResult(requestCode, resultCode, data)

    /**
     * In landscape the player fills the screen while it plays; the content under it shows again in
     * portrait.
     */
    fun updateConfiguration(configuration: Configuration) {
        // Example: landscape, NORMAL and playing gives MATCH_PARENT; landscape while idle, or any
        // portrait orientation, keeps player_height.
        val fullscreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                lastState.screenStatus == PlayerScreen.ScreenStatus.NORMAL && !lastState.isPlayerIdle()
        // The params are set back on the frame so the new height takes effect.
        playerFrame.layoutParams = playerFrame.layoutParams.apply {
            height = if (fullscreen) ViewGroup.LayoutParams.MATCH_PARENT else activity.resources.getDimensionPixelSize(R.dimen.player_height)
        }
        // The details stay hidden in fullscreen and whenever the screen is not NORMAL, which
        // matches renderState.
        detailsContainer.visibility = if (fullscreen || lastState.screenStatus != PlayerScreen.ScreenStatus.NORMAL) View.GONE else View.VISIBLE
    }

    /**
     * The media play keys start the content, the stop key closes the player.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With no content, the key is left to the activity by returning false.
        if (lastState.content == null) return false
        return when (keyCode) {
            // Both keys start playback through the PIN check; no pause is done here.
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                presenter?.playWithPinCheckIfNeeded()
                true
            }
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                presenter?.onPlayerDismissed()
                true
            }
            else -> false
        }
    }

    /**
     * The screen's content moves aside with the opening drawer.
     */
    fun handleDrawerSlide(slideOffset: Float, drawerLeft: Int, drawerWidth: Int) {
        // The offset is clamped to 0..1. Example: drawer left 0, width 300 and offset 0.5 move the
        // content 150 px.
        contentRoot.translationX = (drawerLeft + drawerWidth) * slideOffset.coerceIn(0f, 1f)
    }

    /**
     * Each key's root is inflated once and not attached; showDetails adds it to the container.
     */
    private fun inflateDetails(key: String, layoutRes: Int): View =
            detailsRoots.getOrPut(key) {
                LayoutInflater.from(activity).inflate(layoutRes, detailsContainer, false)
            }

    /**
     * Returns the same keys per type that the holders pass to inflateDetails, and null for no
     * content.
     */
    private fun detailsKey(content: PlayerScreen.Content<*>?): String? = when (content) {
        is PlayerScreen.Content.Movie -> DETAILS_MOVIE
        is PlayerScreen.Content.Series -> DETAILS_SERIES
        is PlayerScreen.Content.Channel -> DETAILS_CHANNEL
        is PlayerScreen.Content.Event -> DETAILS_EVENT
        is PlayerScreen.Content.Match -> DETAILS_MATCH
        else -> null
    }

    private fun showDetails(root: View?) {
        // The same root, compared by identity, needs no swap, so the shown view is not removed and
        // added again.
        if (shownDetails === root) return
        detailsContainer.removeAllViews()
        root?.let { detailsContainer.addView(it) }
        shownDetails = root
    }

    /**
     * The keys of detailsRoots, one per content type.
     */
    companion object {
        private const val DETAILS_MOVIE = "movie"
        private const val DETAILS_SERIES = "series"
        private const val DETAILS_CHANNEL = "channel"
        private const val DETAILS_EVENT = "event"
        private const val DETAILS_MATCH = "match"
    }
}
