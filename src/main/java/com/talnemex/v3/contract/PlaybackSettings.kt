/*
 * Contract for the player's settings panel. The presenter holds scale, playback and settings state
 * and picks audio and subtitle tracks. The view shows languages, subtitles and scale, and hosts a
 * nested bandwidth view.
 */
package com.talnemex.v3.contract

object PlaybackSettings {
    interface View {
        fun showCurrentScaleType(scaleType: ScaleType)

        fun showAudioOnlyMode()

        fun hidePlaybackSettings()

        fun showLanguages(
            audios: List<LanguageItem>,
            currentAudio: LanguageItem?,
            subtitiles: List<LanguageItem>,
            currentSubtitle: LanguageItem?
        )

        val bandwidthView: PlaybackBandwidth.View

        fun showSubtitles(text: String?)
    }

    interface Presenter {
        var scaleType: ScaleType
        var playbackState: PlaybackState
        var settingsState: SettingsState

        fun hasLanguages(): Boolean

        /**
         * Subtitle defaults to null, so a call that passes only an audio track sends a null
         * subtitle.
         */
        fun selectAudioAndSubtitle(
            audio: LanguageItem?,
            subtitle: LanguageItem? = null
        )
    }

    class LanguageItem(
        val id: Int,
        val name: String,
        val language: String
    )

    enum class PlaybackState {
        IDLE, BUFFERING, PLAYING
    }

    enum class SettingsState {
        HIDE, LANGUAGE_SELECT, BANDWITH_SELECT, AUDIO_ONLY
    }

    enum class ScaleType(
        val scale: Int
    ) {
        UNSUPPORTED(-1),
        CENTER_CROP(1),
        CENTER_INSIDE(0),
        FIT_XY(2);

        companion object {
            /**
             * Matches on the scale value, not declaration order, so from(0) gives CENTER_INSIDE
             * and from(1) gives CENTER_CROP. A value with no match makes first throw
             * NoSuchElementException.
             */
            fun from(value: Int): ScaleType = values().first { it.scale == value }
        }
    }
}
