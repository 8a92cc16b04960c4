/*
 * Drives the player screen by subscribing to a state stream from
 * ObservePlayerScreenStateInteractor and passing each emitted state to the view, the child player
 * presenter and the related-content presenter. The latest state is kept in lastState, and every
 * user action (favorites, shortcuts, pin-checked playback, back handling) reads that snapshot
 * instead of querying again. Actions that run before the first emission therefore see
 * PlayerScreen.State.default. Content changes go back into the interactor through setContent
 * rather than being written to lastState directly.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.HomeScreenLinkCreator
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObservePlayerScreenStateInteractor
import com.talnemex.v3.interactors.favorites.AddToFavoritesInteractor
import com.talnemex.v3.interactors.favorites.RemoveFromFavoritesInteractor
import com.talnemex.v3.interactors.pages.GetPageBlockByIdInteractor
import com.talnemex.v3.interactors.pages.GetPageBySlugOrIdInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState

class PlayerScreenPresenter(content: ContentIdentity? = null) : MvpPresenter<PlayerScreen.View>(), PlayerScreen.Presenter {
    private val observeState = ObservePlayerScreenStateInteractor(content)
    private val addToBookmarks = AddToFavoritesInteractor(MoviesFavoritesManager)
    private val removeFromBookmarks = RemoveFromFavoritesInteractor(MoviesFavoritesManager)
    private val addToFavorites = AddToFavoritesInteractor(ChannelsFavoritesManager)
    private val removeFromFavorites = RemoveFromFavoritesInteractor(ChannelsFavoritesManager)
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()
    private val findPageById = GetPageBySlugOrIdInteractor()
    private val findBlockById = GetPageBlockByIdInteractor()

    /**
     * The player is given observeState::setPlayerIdleState as a callback, so it can report its
     * idle state back into the observed screen state.
     */
    private val player = bindChildTo(PlayerPresenter(observeState::setPlayerIdleState), { it.playerBinding })
    private val paymentFlow = bindChildTo(PaymentFlowPresenter(), { it.paymentFlowView })
    /**
     * PIN checks reuse the validator owned by the payment flow child instead of creating a
     * separate one.
     */
    private val pinCodeValidator = paymentFlow.pinCodeValidator
    private val relatedContent = bindChildTo(RelatedContentPresenter(), { it.relatedContentBinding })

    val searchWidget: SearchWidgetPresenter = bindChildTo(SearchWidgetPresenter(), { it.searchWidgetBinding })

    /**
     * Snapshot of the most recent emitted state, replaced on every emission.
     */
    private var lastState = PlayerScreen.State.default

    override fun onViewAttached() {
        super.onViewAttached()
        observeState {
            lastState = it
            view?.renderState(lastState)
            // The second argument is the identity only while content is Loading and null
            // otherwise. The third is true only for ReadyToWatch without a PIN requirement, so
            // ReadyToWatch with pinRequired, or any other availability, passes false.
            player.setContent(
                it.playableContent,
                (it.content as? PlayerScreen.Content.Loading)?.identity,
                it.watchAvailability.let { it as? WatchAvailabilityState.ReadyToWatch }?.let { !it.pinRequired } == true
            )
            // Related content is not shown for matches
            relatedContent.onContentChanged(if (it.content is PlayerScreen.Content.Match) null else it.playableContent)
        }
    }

    /**
     * Both checks run against the same snapshot. A Movie id goes to the movie bookmarks manager
     * and a Channel id to channel favorites, and any other content type is ignored.
     */
    override fun addToFavorites() {
        lastState.content
            .let { if (it is PlayerScreen.Content.Movie) it.item.id else null }
            ?.let { addToBookmarks(it) }


        lastState.content
            .let { if (it is PlayerScreen.Content.Channel) it.item.id else null }
            ?.let { addToFavorites(it) }
    }

    /**
     * Mirrors addToFavorites: movies leave the bookmarks list, channels leave channel favorites,
     * and any other content does nothing.
     */
    override fun removeFromFavorites() {
        lastState.content
            .let { if (it is PlayerScreen.Content.Movie) it.item.id else null }
            ?.let { removeFromBookmarks(it) }

        lastState.content
            .let { if (it is PlayerScreen.Content.Channel) it.item.id else null }
            ?.let { removeFromFavorites(it) }
    }

    override fun startPaymentFlow(product: ProductItem) {
        paymentFlow.startPaymentFlow(ProductPaymentParams(product))
    }

    override fun showProductDetails(product: ProductItem) {
        paymentFlow.showDetails(product)
    }


    /**
     * Only FUTURE adds a reminder and only FUTURE_WITH_REMINDER removes one, and every other event
     * type is ignored.
     */
    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            EventType.FUTURE -> addReminder(event)
            EventType.FUTURE_WITH_REMINDER -> deleteReminder(event)
            else -> Unit
        }
    }

    /**
     * A shortcut is created only for Channel content whose info and logo are both non-null.
     * Otherwise nothing happens and no error is reported.
     */
    override fun addShortcutToHomeScreen() {
        lastState.content
            .let { it as? PlayerScreen.Content.Channel }
            ?.item?.info
            ?.let { channel -> channel.logo?.let { logo -> HomeScreenLinkCreator.create(channel.id, channel.name, logo) } }
    }

    fun showContent(content: ContentIdentity, minimized: Boolean = false) {
        observeState.setContent(content, minimized)
    }

    fun setAutoplay(autoplay: Boolean) {
        player.setAutoplayRequired(autoplay)
    }

    /**
     * Passing null clears the content in the state stream.
     */
    override fun onPlayerDismissed() {
        observeState.setContent(null)
    }

    override fun onMinimized() {
        observeState.onMinimizedStateChanged(true)
    }

    override fun onMaximized() {
        observeState.onMinimizedStateChanged(false)
    }

    override fun onEulaAccepted() {
        EulaAcceptedPreference.value = true
    }

    override fun onAdultCheckAccepted() {
        ProfileCache.adult = true
    }

    override fun onAdultCheckDeclined() {
        ProfileCache.adult = false
    }

    /**
     * Starts playback unless content is still Loading, judged by the last snapshot.
     */
    fun playIfHasContent() {
        if (lastState.content !is PlayerScreen.Content.Loading) {
            player.play()
        }
    }

    /**
     * Acts only when the player is idle and content is ReadyToWatch. When a PIN is required, play
     * runs only inside the validator's callback.
     */
    override fun playWithPinCheckIfNeeded() {
        lastState.let {
            if (it.isPlayerIdle() && it.watchAvailability is WatchAvailabilityState.ReadyToWatch) {
                if (it.watchAvailability.pinRequired) {
                    pinCodeValidator.validatePin { player.play() }
                } else {
                    player.play()
                }
            }
        }
    }

    /**
     * Returns whether it minimized. This needs NORMAL status and a non-idle player, so idle
     * content is not minimized and falls through to closing in handleBack.
     */
    fun minimizeIfPossible() = (lastState.screenStatus == PlayerScreen.ScreenStatus.NORMAL && !lastState.isPlayerIdle()).also { it ->
        if (it) onMinimized()
    }

    /**
     * In NORMAL status this clears content, logs the close and returns true.
     */
    fun closeIfPossible() = (lastState.screenStatus == PlayerScreen.ScreenStatus.NORMAL).also { it ->
        if (it) {
            observeState.setContent(null)
            AnalyticsManager.closePlayerInMinimizableLayout()
        }
    }

    // From an event, go back to the channel it belongs to
    private fun toPreviousContentIfPossible() = (lastState.content is PlayerScreen.Content.Event).also { it ->
        if (it) {
            // This cast repeats the type check that produced the result, and it switches to the
            // channel whose id the event carries.
            observeState.setContent(ContentIdentity.channel((lastState.content as PlayerScreen.Content.Event).item.info.channelId))
        }
    }

    fun tryLaunchPageById(id: String) {
        findPageById(id) {
            // A null page exits the callback through the labeled return, so no navigation happens.
            view?.router?.showPage(it ?: return@findPageById)
        }
    }

    fun tryLaunchBlockPageById(id: String) {
        // A null block gives a null type, which falls into else together with unhandled block
        // types, so nothing is shown.
        findBlockById(id) { blockItem ->
            when (val blockType = blockItem?.type) {
                is PageBlockType.CollectionBlock -> view?.router?.showCollectionDetails(blockType.collectionItem)
                is PageBlockType.MatchesList -> view?.router?.showCompetitionMatchesList(blockType.competitionId)
                is PageBlockType.TournamentTables -> view?.router?.showTournamentTable(blockType.competitionId)
                is PageBlockType.CompetitionEventsCalendar -> view?.router?.showCompetitionEventsCalendar(blockType.competitionId)
                PageBlockType.ContinueWatching -> view?.router?.showWatchHistory()
                PageBlockType.FavoriteMovies -> view?.router?.showFavoriteMovies()
                PageBlockType.FavoriteChannels -> view?.router?.showFavoriteChannels()
                else -> Unit
            }
        }
    }

    /**
     * Order matters because || short-circuits, so only the first handler that returns true acts.
     * For example, an Event playing in NORMAL status goes back to its channel on one press and is
     * minimized only on a later press.
     */
    fun handleBack(): Boolean = toPreviousContentIfPossible() || minimizeIfPossible() || closeIfPossible() || searchWidget.handleBack()
}
