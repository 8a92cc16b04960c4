package com.talnemex.viewmodel.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.BaseObservable
import android.databinding.Bindable
import android.os.SystemClock
import android.view.SurfaceHolder
import com.norvolin.tv.vote.UserVoteHelper
import com.norvolin.tv.vote.WatchInfo
import com.talnemex.data.StreamData
import com.talnemex.tv.player.TalneMexMediaPlayer
import com.talnemex.utils.BRJava
import com.talnemex.utils.MediaPlayerStateListener
import com.talnemex.utils.MediaPlayerStateListener.PlayerState
import com.talnemex.utils.PlayerAnalyticsService
import com.talnemex.utils.PlayerInfoWrapper
import com.talnemex.utils.RosingHeartbeatService
import com.talnemex.utils.hud.HudPlayer
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.items.PlayableContent

/**
 * Drives the app's player for the player screen: plays a content's stream (after its pre-roll ad
 * when one is being shown), reports the playback (analytics, heartbeats, watch progress) and tells
 * whether the player is idle.
 */
class PlayerController(context: Context) : BaseObservable() {
    val content = PlayerContentWrapper()
    val controls = PlayerControls()

    private val appContext = context.applicationContext
    private var player: TalneMexMediaPlayer? = null
    private var display: SurfaceHolder? = null
    private var heartbeatService: RosingHeartbeatService? = null
    private var pendingStart: (() -> Unit)? = null
    private var playingContent: PlayableContent? = null
    /** Time spent playing the current content, and since when it plays (0 while it doesn't). */
    private var watchedMs = 0L
    private var playingSince = 0L

    /** Called with true when the player becomes idle (nothing playing) and false when it starts. */
    var onIdleStateChanged: ((Boolean) -> Unit)? = null

    var isIdle: Boolean = true
        @Bindable get
        private set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BRJava.IDLE)
                onIdleStateChanged?.invoke(value)
            }
        }

    var playerState: PlayerState = PlayerState.IDLE
        private set

    private val stateListener = object : MediaPlayerStateListener() {
        override fun onStateChanged(state: PlayerState) {
            super.onStateChanged(state)
            playerState = state
            isIdle = state == PlayerState.IDLE || state == PlayerState.ERROR || state == PlayerState.COMPLETED
            notifyChange()
            countWatchTime(state == PlayerState.PLAYING)
            when (state) {
                PlayerState.PLAYING -> heartbeatService?.start()
                PlayerState.COMPLETED, PlayerState.ERROR -> {
                    saveProgress()
                    reportWatch()
                    heartbeatService?.stop()
                }
                else -> Unit
            }
        }
    }

    /** The player that plays on this device, null until something is played. */
    fun getLocalPlayer(): TalneMexMediaPlayer? = player

    /**
     * Plays [stream] of [item] from [startPositionMs]. When [waitForAd] is set, the stream is
     * opened but starts only once [onAdComplete] is called.
     */
    fun play(item: PlayableContent, stream: StreamData, startPositionMs: Int = 0, waitForAd: Boolean = false) {
        stop()
        HudPlayer.getInstance().closeHudAndReleasePlayer()
        val localPlayer = player ?: TalneMexMediaPlayer(appContext).also {
            player = it
            it.addMediaPlayerEventsListener(stateListener)
        }
        playingContent = item
        content.content = item
        PlayerAnalyticsService.createAndBind(localPlayer, stream, item)
        heartbeatService = RosingHeartbeatService(PlayerInfoWrapper(localPlayer, stream))
        localPlayer.open(stream.url, autoplay = !waitForAd, startPositionMs = startPositionMs)
        display?.let { localPlayer.setDisplay(it) }
        pendingStart = if (waitForAd) ({ localPlayer.start() }) else null
    }

    /** The pre-roll ad has ended: the content starts. */
    fun onAdComplete() {
        pendingStart?.invoke()
        pendingStart = null
    }

    fun pause() = player?.pause()

    fun resume() {
        if (pendingStart == null) player?.start()
    }

    /** Stops the content (keeping where it stopped) and leaves the player idle. */
    fun stop() {
        endPlayback()
        player?.stop()
    }

    /** Keeps where the content stopped and ends its reports. */
    private fun endPlayback() {
        saveProgress()
        reportWatch()
        heartbeatService?.stop()
        heartbeatService = null
        pendingStart = null
        playingContent = null
    }

    /**
     * Leaving the app while content plays: the floating player goes on with it, and a tap on it
     * opens [returnIntent]. Playback then belongs to the floating player; the next [play] closes it.
     */
    fun handToHud(activity: Activity, returnIntent: Intent) {
        val localPlayer = player?.takeIf { playerState == PlayerState.PLAYING } ?: return
        val item = playingContent ?: return
        HudPlayer.requestHudPermissionsIfNeeded(activity).subscribe { granted ->
            if (granted && player === localPlayer) {
                endPlayback()
                localPlayer.removeMediaPlayerEventsListener(stateListener)
                player = null
                isIdle = true
                HudPlayer.getInstance().showHUD(activity, returnIntent, localPlayer, item.id, item.title,
                        localPlayer.currentPosition, localPlayer.duration, localPlayer.streamUrl)
            }
        }
    }

    /** Frees the player; it is made again by the next [play]. */
    fun release() {
        stop()
        player?.release()
        player = null
        content.content = null
    }

    /** Where the picture goes; null when the surface is gone. */
    fun setDisplay(holder: SurfaceHolder?) {
        display = holder
        player?.setDisplay(holder)
    }

    private fun countWatchTime(playing: Boolean) {
        if (playingSince != 0L) watchedMs += SystemClock.elapsedRealtime() - playingSince
        playingSince = if (playing) SystemClock.elapsedRealtime() else 0L
    }

    /** Tells the vote offer how long the content was watched. */
    private fun reportWatch() {
        countWatchTime(false)
        val item = playingContent ?: return
        if (watchedMs > 0) UserVoteHelper.getInstance().onWatchComplete(WatchInfo(item.id, (watchedMs / 1000).toInt()))
        watchedMs = 0L
    }

    private fun saveProgress() {
        val item = playingContent ?: return
        val localPlayer = player ?: return
        val duration = localPlayer.duration
        if (!item.isLive && duration > 0 && (item.type == PlayableContent.Type.MOVIE || item.type == PlayableContent.Type.EPISODE)) {
            WatchProgressCache.setProgress(item.id, localPlayer.currentPosition * 100 / duration)
        }
    }
}
