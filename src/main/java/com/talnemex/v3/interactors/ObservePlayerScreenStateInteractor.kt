/*
 * Builds the player screen's state as one stream from three subjects: the content to show, whether
 * the player is minimized and whether it is idle. Content is loaded for each identity, then kept
 * live with favorites, reminders or watch progress. Its playable part drives a watch-availability
 * stream. The setters push into behavior subjects, so they may be called before or after interact
 * is subscribed; a subscriber gets the latest values.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdaterSettings
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.WatchAvailabilityState
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The state of the player screen: the content shown (kept up to date with favorites, reminders and
 * watch progress), what the player plays, whether it may be watched, how the player is shown and
 * whether it is idle. Starts with [initialContent], or with nothing.
 */
class ObservePlayerScreenStateInteractor(initialContent: ContentIdentity?) : ObservableInteractor<PlayerScreen.State, NoParams> {

    /**
     * The identity, null included, is wrapped as one value. Data-class equality lets
     * distinctUntilChanged drop an equal identity pushed again, so setting the same content twice
     * does not reload it.
     */
    private data class Shown(val identity: ContentIdentity?)

    /**
     * Each subject starts with a value, so combineLatest below emits as soon as the content stream
     * does. By default the player is not minimized and is idle.
     */
    private val contentSubject = BehaviorSubject.create(Shown(initialContent))
    private val minimizedSubject = BehaviorSubject.create(false)
    private val playerIdleSubject = BehaviorSubject.create(true)
    private val loadContent = LoadPlayerScreenContentInteractor()
    private val observeAvailability = ObserveWatchAvailabilityStateInteractor()

    override fun interact(params: NoParams): Observable<PlayerScreen.State> {
        /**
         * switchMap drops the streams of the previous content when a new identity arrives, so late
         * results from an old load never reach the state.
         */
        val contentState = contentSubject.distinctUntilChanged().switchMap { shown ->
            val identity = shown.identity
            if (identity == null) {
                // With no identity the state has no content and is Unavailable, which maps to
                // HIDDEN below.
                Observable.just(ContentState(null, null, WatchAvailabilityState.Unavailable))
            } else {
                // Each content that is loaded is then followed live, and each newer emission
                // replaces the previous live stream.
                loadContent.interact(identity)
                        .switchMap { observeLiveUpdates(it) }
                        .switchMap { content ->
                            val playable = playableInfoOf(content)
                            // Availability is observed from the playable info when there is one.
                            // It is Loading while the content itself loads, and Unavailable
                            // otherwise, for example for a series with no selected episode.
                            val availability = when {
                                playable != null -> observeAvailability.interact(playable)
                                content is PlayerScreen.Content.Loading -> Observable.just<WatchAvailabilityState>(WatchAvailabilityState.Loading)
                                else -> Observable.just<WatchAvailabilityState>(WatchAvailabilityState.Unavailable)
                            }
                            availability.map { ContentState(content, playable, it) }
                        }
            }
        }
        /**
         * A change in any of the three streams makes a new State; the final distinctUntilChanged
         * drops a State equal to the last one.
         */
        return Observable.combineLatest(
                contentState,
                minimizedSubject.distinctUntilChanged(),
                playerIdleSubject.distinctUntilChanged()
        ) { state, minimized, idle ->
            PlayerScreen.State(
                    content = state.content,
                    playableContent = state.playable?.content,
                    watchAvailability = state.availability,
                    screenStatus = when {
                        // Missing content outranks the minimized flag: the screen is HIDDEN even
                        // when minimized is true.
                        state.content == null -> PlayerScreen.ScreenStatus.HIDDEN
                        minimized -> PlayerScreen.ScreenStatus.MINIMIZED
                        else -> PlayerScreen.ScreenStatus.NORMAL
                    },
                    playerIdle = idle
            )
        }.distinctUntilChanged()
    }

    /** Shows [content] (null closes the player), minimized or not. */
    fun setContent(content: ContentIdentity?, minimized: Boolean = false) {
        // The minimized flag is pushed before the content. When the content changes, the old
        // content may emit once with the new flag before the new content's state arrives.
        minimizedSubject.onNext(minimized)
        contentSubject.onNext(Shown(content))
    }

    fun setPlayerIdleState(idle: Boolean) {
        playerIdleSubject.onNext(idle)
    }

    /**
     * Only the flag changes; the content and its streams stay as they are.
     */
    fun onMinimizedStateChanged(minimized: Boolean) {
        minimizedSubject.onNext(minimized)
    }

    private data class ContentState(
            val content: PlayerScreen.Content<*>?,
            val playable: PlayableContentInfo?,
            val availability: WatchAvailabilityState
    )

    /**
     * The favorite mark of a movie or channel, the reminder mark of a coming event or match and the
     * watch progress of a series follow their changes.
     */
    private fun observeLiveUpdates(content: PlayerScreen.Content<*>): Observable<PlayerScreen.Content<*>> = when (content) {
        is PlayerScreen.Content.Movie -> MoviesFavoritesManager.observeFavoriteStatusById(content.item.id)
                .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Movie(content.item.copy(favorite = it)) }
                .startWith(content)
        is PlayerScreen.Content.Channel -> ChannelsFavoritesManager.observeFavoriteStatusById(content.item.id)
                .map<PlayerScreen.Content<*>> { favorite ->
                    PlayerScreen.Content.Channel(content.item.copy(info = content.item.info.copy(favorite = favorite)))
                }
                .startWith(content)
        is PlayerScreen.Content.Event -> ItemsUpdaterSettings.observeEventsReminders()
                .map<PlayerScreen.Content<*>> { reminders ->
                    val item = content.item
                    // Only a future event gets its own reminder mark updated, but every entry in
                    // futureEvents is updated regardless of its type.
                    PlayerScreen.Content.Event(item.copy(
                            info = if (item.info.type.isFuture) item.info.copyWithReminder(item.info.id in reminders) else item.info,
                            futureEvents = item.futureEvents.map { it.copyWithReminder(it.id in reminders) }
                    ))
                }
                .startWith(content)
        is PlayerScreen.Content.Match -> ItemsUpdaterSettings.observeEventsReminders()
                .map<PlayerScreen.Content<*>> { reminders ->
                    val item = content.item
                    // The match's event gets the reminder mark only when it is future. The same
                    // event is also put into info, so both copies agree.
                    val event = item.event?.let { if (it.type.isFuture) it.copyWithReminder(it.id in reminders) else it }
                    PlayerScreen.Content.Match(item.copy(event = event, info = item.info?.copy(event = event)))
                }
                .startWith(content)
        is PlayerScreen.Content.Series -> WatchProgressCache
                .observeProgresses(content.item.seasons.flatMap { it.episodes }.map { it.id })
                .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Series(content.item.copyWithProgresses(it)) }
                .startWith(content)
        else -> Observable.just(content)
    }

    /**
     * A series plays its selected episode, so it has no playable info until one is selected;
     * Loading never has any.
     */
    private fun playableInfoOf(content: PlayerScreen.Content<*>): PlayableContentInfo? = when (content) {
        is PlayerScreen.Content.Movie -> content.item.playableInfo
        is PlayerScreen.Content.Series -> content.item.selectedEpisode?.playableInfo
        is PlayerScreen.Content.Event -> content.item.playableInfo
        is PlayerScreen.Content.Channel -> content.item.playableInfo
        is PlayerScreen.Content.Match -> content.item.playableInfo
        is PlayerScreen.Content.Loading -> null
    }
}
