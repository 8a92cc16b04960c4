/*
 * Drives the player's settings panels over the video: a language panel with audio and subtitle
 * lists, a quality list handed to PlaybackBandwidthView, and an audio-only notice. Toolbar buttons
 * set the presenter's settingsState or cycle its scaleType. The presenter answers through the show
 * and hide calls, each of which sets the panels' visibility. Every showLanguages call builds new
 * adapters; their rows check the current item by id and send the chosen item, together with the
 * other list's current item, to selectAudioAndSubtitle.
 */
package com.talnemex.v3.view

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.v3.contract.PlaybackBandwidth
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.v3.contract.PlaybackSettings.LanguageItem
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BandwidthProgress
import com.talnemex.widgets.PlayerToolbarHolder

/**
 * The player's settings panels over the picture: languages (audio and subtitles), quality, the
 * audio-only notice and the subtitle line.
 */
class PlaybackSettingsView(
        private val toolbarHolder: PlayerToolbarHolder,
        private val bandwithListContainer: FrameLayout,
        bandwithList: RecyclerView,
        private val languagesContainer: FrameLayout,
        private val audiosContainer: LinearLayout,
        private val audiosList: RecyclerView,
        private val subtitlesContainer: LinearLayout,
        private val subtitlesList: RecyclerView,
        private val subtitlesText: AppCompatTextView,
        bandwithProgress: BandwidthProgress,
        private val audioModeContainer: RelativeLayout,
        private val audioModeText: AutoResizeTextView
) : MvpView<PlaybackSettings.Presenter>(), PlaybackSettings.View {

    /**
     * The quality list, its progress widget and the audio-mode views are driven by this inner
     * view, which the presenter reaches as bandwidthView.
     */
    private val playbackBandwidthView = PlaybackBandwidthView(
            toolbarHolder, bandwithListContainer, bandwithList, bandwithProgress, audioModeContainer, audioModeText)

    override val bandwidthView: PlaybackBandwidth.View get() = playbackBandwidthView

    init {
        // Each list needs a layout manager before its rows can be laid out.
        bandwithList.layoutManager = LinearLayoutManager(bandwithList.context)
        audiosList.layoutManager = LinearLayoutManager(audiosList.context)
        subtitlesList.layoutManager = LinearLayoutManager(subtitlesList.context)
        toolbarHolder.languageSelect.addOnClickListener {
            presenter?.settingsState = PlaybackSettings.SettingsState.LANGUAGE_SELECT
        }
        toolbarHolder.bandwidthSelect.addOnClickListener {
            presenter?.settingsState = PlaybackSettings.SettingsState.BANDWITH_SELECT
        }
        // Cycles through every scale type except UNSUPPORTED, in their declared order, wrapping
        // around at the end. Example: with three such types, index 2 gives (2 + 1) % 3 = 0, the
        // first type. Nothing changes while the type is UNSUPPORTED.
        toolbarHolder.scaleSelect.addOnClickListener {
            presenter?.let { presenter ->
                val supported = PlaybackSettings.ScaleType.values().filter { it != PlaybackSettings.ScaleType.UNSUPPORTED }
                if (presenter.scaleType != PlaybackSettings.ScaleType.UNSUPPORTED) {
                    presenter.scaleType = supported[(supported.indexOf(presenter.scaleType) + 1) % supported.size]
                }
            }
        }
        // A tap on the language panel's container sets settingsState to HIDE.
        languagesContainer.setOnClickListener { presenter?.settingsState = PlaybackSettings.SettingsState.HIDE }
    }

    override fun showCurrentScaleType(scaleType: PlaybackSettings.ScaleType) {
        // The button is hidden for UNSUPPORTED; any type other than the two named ones gets the
        // fit-inside icon.
        toolbarHolder.scaleSelect.setVisible(scaleType != PlaybackSettings.ScaleType.UNSUPPORTED)
        toolbarHolder.scaleSelect.setImageResource(when (scaleType) {
            PlaybackSettings.ScaleType.CENTER_CROP -> R.drawable.ic_scale_crop
            PlaybackSettings.ScaleType.FIT_XY -> R.drawable.ic_scale_fit_xy
            else -> R.drawable.ic_scale_inside
        })
    }

    override fun showAudioOnlyMode() {
        languagesContainer.setVisible(false)
        bandwithListContainer.setVisible(false)
        audioModeContainer.setVisible(true)
        audioModeText.setText(R.string.audio_only_mode)
    }

    override fun hidePlaybackSettings() {
        languagesContainer.setVisible(false)
        bandwithListContainer.setVisible(false)
        audioModeContainer.setVisible(false)
    }

    override fun showLanguages(audios: List<LanguageItem>, currentAudio: LanguageItem?, subtitiles: List<LanguageItem>, currentSubtitle: LanguageItem?) {
        bandwithListContainer.setVisible(false)
        audioModeContainer.setVisible(false)
        languagesContainer.setVisible(true)
        // The language button stays visible only when the presenter reports languages.
        toolbarHolder.languageSelect.setVisible(presenter?.hasLanguages() == true)

        audiosContainer.setVisible(audios.isNotEmpty())
        // Picking an audio keeps the current subtitle.
        audiosList.adapter = languagesAdapter(audios, currentAudio) { presenter?.selectAudioAndSubtitle(it, currentSubtitle) }

        // The first row turns subtitles off.
        subtitlesContainer.setVisible(subtitiles.isNotEmpty())
        // Its id, -1, is outside the ids from 0 up that PlayerScreenView gives to stream tracks.
        // With no current subtitle, the off row is checked. Picking it sends null, which is
        // decided by object identity, not by id.
        val off = LanguageItem(-1, resources.getString(R.string.subtitles_off), "")
        subtitlesList.adapter = languagesAdapter(listOf(off) + subtitiles, currentSubtitle ?: off) {
            presenter?.selectAudioAndSubtitle(currentAudio, it.takeIf { item -> item !== off })
        }
    }

    override fun showSubtitles(text: String?) {
        subtitlesText.setTextOrHide(text)
    }

    private fun languagesAdapter(items: List<LanguageItem>, current: LanguageItem?, onClick: (LanguageItem) -> Unit) =
            RecycleAdapterImpl(items, {
                // Rows use the platform's single-choice layout and are not attached on inflation.
                LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, this, false)
            }, { view, item ->
                (view as CheckedTextView).text = item.name
                // Checked by id, so an item with the same id as current is checked even if it is a
                // different object.
                view.isChecked = item.id == current?.id
                view.setOnClickListener { onClick(item) }
            })
}
