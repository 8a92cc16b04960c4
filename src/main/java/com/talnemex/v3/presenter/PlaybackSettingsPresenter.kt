/*
 * Keeps the track lists, the current tracks, the scale type and which panel is open, and redraws
 * through render whenever settingsState changes or a view attaches. The quality panel is a child
 * PlaybackBandwidthPresenter bound to the view's bandwidthView, so its state lives apart from this
 * one. Setting playbackState to IDLE closes any open panel, and a language choice closes the panel
 * too.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.PlaybackBandwidth
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.v3.contract.PlaybackSettings.LanguageItem
import com.talnemex.v3.contract.PlaybackSettings.PlaybackState
import com.talnemex.v3.contract.PlaybackSettings.ScaleType
import com.talnemex.v3.contract.PlaybackSettings.SettingsState

/**
 * The player's settings panels: audio and subtitle languages, picture scale, quality and the
 * audio-only mode. Each choice is handed to its callback, which applies it to the player.
 */
class PlaybackSettingsPresenter(
        private val onAudioSelected: (LanguageItem) -> Unit,
        private val onAudioAndSubtitleSelected: (LanguageItem?, LanguageItem?) -> Unit,
        private val onScaleTypeSelected: (ScaleType) -> Unit,
        onBandwidthSelected: (PlaybackBandwidth.BandwidthItem) -> Unit
) : MvpPresenter<PlaybackSettings.View>(), PlaybackSettings.Presenter {

    /**
     * The child gets the bandwidth callback directly; this presenter only asks it to show its
     * selection.
     */
    val bandwidth = bindChildTo(PlaybackBandwidthPresenter(onBandwidthSelected)) { it.bandwidthView }

    private var audios: List<LanguageItem> = emptyList()
    private var subtitles: List<LanguageItem> = emptyList()
    private var currentAudio: LanguageItem? = null
    private var currentSubtitle: LanguageItem? = null

    override var scaleType: ScaleType = ScaleType.UNSUPPORTED
        set(value) {
            field = value
            view?.showCurrentScaleType(value)
            // UNSUPPORTED is shown but never passed to the callback, so setting it leaves the
            // player's scale as it was.
            if (value != ScaleType.UNSUPPORTED) onScaleTypeSelected(value)
        }

    override var playbackState: PlaybackState = PlaybackState.IDLE
        set(value) {
            field = value
            // Goes through the settingsState setter, so the panel is hidden on the view at once.
            if (value == PlaybackState.IDLE) settingsState = SettingsState.HIDE
        }

    override var settingsState: SettingsState = SettingsState.HIDE
        set(value) {
            field = value
            render()
        }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showCurrentScaleType(scaleType)
        render()
    }

    /**
     * A single audio track gives nothing to choose. Languages count only with two or more audio
     * tracks or at least one subtitle; with one audio and no subtitles this returns false.
     */
    override fun hasLanguages(): Boolean = audios.size > 1 || subtitles.isNotEmpty()

    override fun selectAudioAndSubtitle(audio: LanguageItem?, subtitle: LanguageItem?) {
        // A null audio keeps the current audio track, whereas a null subtitle clears the subtitle.
        currentAudio = audio ?: currentAudio
        currentSubtitle = subtitle
        // Audio alone goes to onAudioSelected; a choice carrying a subtitle, or with both null,
        // goes to onAudioAndSubtitleSelected.
        if (subtitle == null && audio != null) onAudioSelected(audio) else onAudioAndSubtitleSelected(audio, subtitle)
        settingsState = SettingsState.HIDE
    }

    /** The tracks of the stream now playing. */
    fun setLanguages(audios: List<LanguageItem>, currentAudio: LanguageItem?, subtitles: List<LanguageItem>, currentSubtitle: LanguageItem?) {
        this.audios = audios
        this.subtitles = subtitles
        this.currentAudio = currentAudio
        this.currentSubtitle = currentSubtitle
        // Only an open language panel shows the lists, so only then is a redraw needed.
        if (settingsState == SettingsState.LANGUAGE_SELECT) render()
    }

    /** The subtitle line to show now, null for none. */
    fun showSubtitles(text: String?) {
        view?.showSubtitles(text)
    }

    /** The player's controls changed (e.g. hidden): open panels close with them. */
    fun onControlsChanged() {
        if (settingsState == SettingsState.LANGUAGE_SELECT || settingsState == SettingsState.BANDWITH_SELECT) {
            settingsState = SettingsState.HIDE
        }
    }

    private fun render() {
        // Without a view nothing is drawn; onViewAttached calls render again.
        val view = view ?: return
        when (settingsState) {
            SettingsState.HIDE -> view.hidePlaybackSettings()
            SettingsState.LANGUAGE_SELECT -> view.showLanguages(audios, currentAudio, subtitles, currentSubtitle)
            // This panel is drawn by the child presenter, not by this view.
            SettingsState.BANDWITH_SELECT -> bandwidth.showSelection()
            SettingsState.AUDIO_ONLY -> view.showAudioOnlyMode()
        }
    }
}
