package com.talnemex.utils

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Listens to a player's events (see TalneMexMediaPlayer.addMediaPlayerEventsListener) and keeps
 * the player's state, which [getPlayerState] gives now and after every change.
 */
open class MediaPlayerStateListener {

    enum class PlayerState {
        IDLE,
        INITIALIZATION,
        BUFFERING,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR
    }

    private val stateSubject = BehaviorSubject.create(PlayerState.IDLE)

    fun getPlayerState(): Observable<PlayerState> = stateSubject.asObservable()

    val currentState: PlayerState get() = stateSubject.value ?: PlayerState.IDLE

    /** The player moved to [state]. */
    open fun onStateChanged(state: PlayerState) {
        stateSubject.onNext(state)
    }

    /** The source is ready to play. */
    open fun onPrepared() {}

    /** android.media.MediaPlayer's info codes (buffering start/end, bandwidth...). */
    open fun onInfo(what: Int, extra: Int) {}

    open fun onError(what: Int, extra: Int) {}

    open fun onCompletion() {}

    /** The player is gone; no more events come. */
    open fun onRelease() {}
}
