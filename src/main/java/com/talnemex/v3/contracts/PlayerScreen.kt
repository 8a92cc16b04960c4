package com.talnemex.v3.contracts

import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.MatchDetailsItem
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router

/**
 * The launcher screen: the player with the details of its content above the content pages, the
 * search box and the main menu.
 */
object PlayerScreen {

    interface View {
        val router: Router
        val playerBinding: Player.View
        val paymentFlowView: PaymentFlow.View
        val relatedContentBinding: RelatedContent.View
        val searchWidgetBinding: SearchWidget.View

        fun renderState(state: State)
    }

    interface Presenter {
        fun addToFavorites()
        fun removeFromFavorites()
        fun startPaymentFlow(product: ProductItem)
        fun showProductDetails(product: ProductItem)
        fun toggleReminder(event: ProgramEventInfoItem)
        fun addShortcutToHomeScreen()
        fun onPlayerDismissed()
        fun onMinimized()
        fun onMaximized()
        fun onEulaAccepted()
        fun onAdultCheckAccepted()
        fun onAdultCheckDeclined()
        fun playWithPinCheckIfNeeded()
    }

    /**
     * @param content what the screen shows, null for nothing
     * @param playableContent what the player plays, once known
     * @param watchAvailability whether and how the content may be watched
     * @param screenStatus how the player is shown
     * @param playerIdle the player plays nothing
     */
    data class State(
        val content: Content<*>?,
        val playableContent: PlayableContent?,
        val watchAvailability: WatchAvailabilityState,
        val screenStatus: ScreenStatus,
        val playerIdle: Boolean
    ) {
        fun isPlayerIdle() = playerIdle

        companion object {
            @JvmField
            val default = State(
                content = null,
                playableContent = null,
                watchAvailability = WatchAvailabilityState.Unavailable,
                screenStatus = ScreenStatus.HIDDEN,
                playerIdle = true
            )
        }
    }

    enum class ScreenStatus {
        /** No player. */
        HIDDEN,
        /** The player with the content's details over the pages. */
        NORMAL,
        /** The player shrunk to a corner over the pages. */
        MINIMIZED
    }

    /**
     * The content of the screen: loading, or loaded with its details.
     */
    sealed class Content<out T> {
        data class Loading(val identity: ContentIdentity) : Content<Nothing>()
        data class Movie(val item: MovieDetailsItem) : Content<MovieDetailsItem>()
        data class Series(val item: SeriesDetailsItem) : Content<SeriesDetailsItem>()
        data class Event(val item: EventDetailsItem) : Content<EventDetailsItem>()
        data class Channel(val item: ChannelDetailsItem) : Content<ChannelDetailsItem>()
        data class Match(val item: MatchDetailsItem) : Content<MatchDetailsItem>()
    }
}
