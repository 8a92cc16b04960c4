package com.talnemex.tv.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.talnemex.utils.LogTv
import com.talnemex.utils.MediaPlayerStateListener
import com.talnemex.utils.MediaPlayerStateListener.PlayerState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's player: plays a stream url with android.media.MediaPlayer and tells its listeners
 * (analytics, heartbeats, the screen) what the player does. Audio and subtitle languages are
 * chosen among the tracks of the stream; the picture's scale is applied by the view that shows it
 * through [scaleController].
 */
class TalneMexMediaPlayer(context: Context) {

    /**
     * How the picture fills its view: 0 fit inside, 1 crop to fill, 2 stretch (the codes of
     * PlaybackSettings.ScaleType). The view showing the picture sets [onScaleTypeChanged].
     */
    class ScaleController {
        var onScaleTypeChanged: ((Int) -> Unit)? = null

        var scaleType: Int = SCALE_CENTER_INSIDE
            set(value) {
                field = value
                onScaleTypeChanged?.invoke(value)
            }
    }

    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<MediaPlayerStateListener>()
    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private var playWhenReady = false

    /** The url being played, null before the first one and after [release]. */
    var streamUrl: String? = null
        private set

    var state: PlayerState = PlayerState.IDLE
        private set

    /** Set by the view that shows the picture; null while nothing shows it. */
    var scaleController: ScaleController? = null

    /** The bitrate chosen in the quality list, 0 for automatic. */
    var selectedBandwidth: Int = 0
        private set

    val currentPosition: Int
        get() = mediaPlayer?.takeIf { prepared }?.let { safe(0) { it.currentPosition } } ?: 0

    val duration: Int
        get() = mediaPlayer?.takeIf { prepared }?.let { safe(0) { it.duration } }?.takeIf { it > 0 } ?: 0

    val isPlaying: Boolean
        get() = state == PlayerState.PLAYING || state == PlayerState.BUFFERING

    fun addMediaPlayerEventsListener(listener: MediaPlayerStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        listener.onStateChanged(state)
    }

    fun removeMediaPlayerEventsListener(listener: MediaPlayerStateListener) {
        listeners.remove(listener)
    }

    /**
     * Opens [url] and starts it as soon as it is ready when [autoplay]; playback continues from
     * [startPositionMs].
     */
    fun open(url: String, autoplay: Boolean = true, startPositionMs: Int = 0) {
        releasePlayer()
        streamUrl = url
        playWhenReady = autoplay
        val player = MediaPlayer()
        mediaPlayer = player
        player.setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build())
        player.setOnPreparedListener {
            prepared = true
            if (startPositionMs > 0) safe(Unit) { it.seekTo(startPositionMs) }
            listeners.forEach { it.onPrepared() }
            if (playWhenReady) start() else setState(PlayerState.PAUSED)
        }
        player.setOnInfoListener { _, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> setState(PlayerState.BUFFERING)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> if (state == PlayerState.BUFFERING) setState(PlayerState.PLAYING)
            }
            listeners.forEach { it.onInfo(what, extra) }
            false
        }
        player.setOnErrorListener { _, what, extra ->
            LogTv.e(this, "Playback error", what, extra, url)
            listeners.forEach { it.onError(what, extra) }
            setState(PlayerState.ERROR)
            true
        }
        player.setOnCompletionListener {
            listeners.forEach { it.onCompletion() }
            setState(PlayerState.COMPLETED)
        }
        setState(PlayerState.INITIALIZATION)
        try {
            player.setDataSource(appContext, Uri.parse(url))
            player.prepareAsync()
        } catch (e: Exception) {
            LogTv.e(this, e)
            listeners.forEach { it.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
            setState(PlayerState.ERROR)
        }
    }

    fun start() {
        playWhenReady = true
        val player = mediaPlayer ?: return
        if (prepared) {
            safe(Unit) { player.start() }
            setState(PlayerState.PLAYING)
        }
    }

    fun pause() {
        playWhenReady = false
        val player = mediaPlayer ?: return
        if (prepared) {
            safe(Unit) { player.pause() }
            setState(PlayerState.PAUSED)
        }
    }

    fun seekTo(positionMs: Int) {
        mediaPlayer?.takeIf { prepared }?.let { safe(Unit) { it.seekTo(positionMs) } }
    }

    /** Stops playing and frees the decoder; the player can open another url afterwards. */
    fun stop() {
        releasePlayer()
        setState(PlayerState.IDLE)
    }

    /** Stops for good: listeners get onRelease and are dropped. */
    fun release() {
        stop()
        streamUrl = null
        listeners.forEach { it.onRelease() }
        listeners.clear()
    }

    fun setDisplay(holder: SurfaceHolder?) {
        mediaPlayer?.let { safe(Unit) { it.setDisplay(holder) } }
    }

    fun setSurface(surface: Surface?) {
        mediaPlayer?.let { safe(Unit) { it.setSurface(surface) } }
    }

    fun setVolume(volume: Float) {
        mediaPlayer?.let { safe(Unit) { it.setVolume(volume, volume) } }
    }

    /** The languages of the stream's audio tracks, in track order. */
    fun getAudioLanguages(): List<String> = trackLanguages(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)

    /** The languages of the stream's subtitle tracks, in track order. */
    fun getSubtitleLanguages(): List<String> = trackLanguages(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) +
            trackLanguages(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)

    /** Switches to the audio track in [language]; null or an unknown language keeps the current one. */
    fun selectAudioStreamLanguage(language: String?) {
        language ?: return
        selectTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, language)
    }

    /** Switches audio to [audioLanguage] and subtitles to [subtitleLanguage]; null subtitles turns them off. */
    fun selectAudioStreamLanguage(audioLanguage: String?, subtitleLanguage: String?) {
        selectAudioStreamLanguage(audioLanguage)
        if (subtitleLanguage == null) {
            deselectTracks(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
            deselectTracks(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)
        } else if (!selectTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, subtitleLanguage)) {
            selectTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, subtitleLanguage)
        }
    }

    /**
     * Keeps the quality chosen in the list (0 for automatic). The platform player picks the
     * stream variant by itself, so the choice is reported to the listeners as a bandwidth info.
     */
    fun selectPlayerBandwith(bitrate: Int) {
        selectedBandwidth = bitrate
        listeners.forEach { it.onInfo(INFO_SELECTED_BANDWIDTH, bitrate) }
    }

    private fun trackLanguages(type: Int): List<String> = tracks()
            .filter { it.trackType == type }
            .map { it.language }

    private fun selectTrack(type: Int, language: String): Boolean {
        val player = mediaPlayer ?: return false
        val index = tracks().indexOfFirst { it.trackType == type && it.language == language }
        if (index < 0) return false
        return safe(false) { player.selectTrack(index); true }
    }

    private fun deselectTracks(type: Int) {
        val player = mediaPlayer ?: return
        tracks().forEachIndexed { index, track ->
            if (track.trackType == type) safe(Unit) { player.deselectTrack(index) }
        }
    }

    private fun tracks(): List<MediaPlayer.TrackInfo> =
            mediaPlayer?.takeIf { prepared }?.let { safe(emptyList<MediaPlayer.TrackInfo>()) { it.trackInfo?.toList().orEmpty() } }.orEmpty()

    private fun releasePlayer() {
        val player = mediaPlayer ?: return
        mediaPlayer = null
        prepared = false
        safe(Unit) { player.reset() }
        safe(Unit) { player.release() }
    }

    private fun setState(newState: PlayerState) {
        if (state == newState) return
        state = newState
        val notify = Runnable { listeners.forEach { it.onStateChanged(newState) } }
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run() else mainHandler.post(notify)
    }

    private inline fun <T> safe(fallback: T, block: () -> T): T = try {
        block()
    } catch (e: IllegalStateException) {
        LogTv.w(this, e)
        fallback
    }

    companion object {
        const val SCALE_CENTER_INSIDE = 0
        const val SCALE_CENTER_CROP = 1
        const val SCALE_FIT_XY = 2

        /** Info code sent with the chosen bitrate when the quality is changed. */
        const val INFO_SELECTED_BANDWIDTH = -1101
    }
}
