/*
 * Builds the playback settings panel. A PlaybackSettingsPresenter gets four callbacks that act on
 * the local player: language, audio plus subtitle, scale type and bandwidth. Each callback then
 * asks the controls to hide. A PlaybackSettingsView is built from the toolbar holder and eleven
 * views looked up in the activity. The presenter is also told each time the player controls
 * change.
 */
package com.talnemex.viewmodel.player

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.presenter.PlaybackSettingsPresenter
import com.talnemex.v3.view.PlaybackSettingsView
import com.talnemex.viewmodel.MvpWrapperViewModelBase
import com.talnemex.viewmodel.ViewModelContextDeprecated
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BandwidthProgress
import com.talnemex.widgets.PlayerToolbarHolder

class PlaybackSettingsViewModel(
    context: ViewModelContextDeprecated,
    private val toolbarHolder: PlayerToolbarHolder,
    private val playerController: PlayerController) : MvpWrapperViewModelBase<PlaybackSettingsPresenter, PlaybackSettingsView>(context) {

    /**
     * The presenter is created before the view and handed over directly; the view is attached at
     * once, so every looked-up view must exist in the layout when this view model is constructed.
     */
    public override val delegate: MvpLifecycle<PlaybackSettingsPresenter, PlaybackSettingsView>
        = MvpLifecycle<PlaybackSettingsPresenter, PlaybackSettingsView>(createPresenter()).also {
        it.onViewCreated(createView())
    }

    private fun createView(): PlaybackSettingsView {
        // Each cast is to a non-null type, so a missing id, or a view of another class, throws
        // here.
        return PlaybackSettingsView(
            toolbarHolder,
            activity.findViewById(R.id.bandwithListContainer) as FrameLayout,
            activity.findViewById(R.id.bandwithList) as RecyclerView,
            activity.findViewById(R.id.languagesContainer) as FrameLayout,
            activity.findViewById(R.id.audiosContainer) as LinearLayout,
            activity.findViewById(R.id.audiosList) as RecyclerView,
            activity.findViewById(R.id.subtitlesContainer) as LinearLayout,
            activity.findViewById(R.id.subtitlesList) as RecyclerView,
            activity.findViewById(R.id.subtitlesText) as AppCompatTextView,
            activity.findViewById(R.id.bandwithTriangleProgress) as BandwidthProgress,
            activity.findViewById(R.id.playerAudioModeContainer) as RelativeLayout,
            activity.findViewById(R.id.playerAudioModeText) as AutoResizeTextView)
    }

    private fun createPresenter(): PlaybackSettingsPresenter {
        // Each callback skips the player call when getLocalPlayer() returns null but still calls
        // postHide, so the controls hide either way.
        val presenter = PlaybackSettingsPresenter({ playerController.getLocalPlayer()?.selectAudioStreamLanguage(it.language)
            playerController.controls.postHide()
        },
            { audio, subtitle ->
                playerController.getLocalPlayer()?.selectAudioStreamLanguage(audio?.language, subtitle?.language)
                playerController.controls.postHide()
            },
            {
                // Nothing is set when either the local player or its scaleController is null.
                playerController.getLocalPlayer()?.scaleController?.scaleType = it.scale
                playerController.controls.postHide()
            },
            {
                playerController.getLocalPlayer()?.selectPlayerBandwith(it.bitrate)
                playerController.controls.postHide()
            })
        // Keep the settings presenter in step with the player controls state
        playerController.controls.addOnPropertyChangedCallback(ObservableImpl({ presenter.onControlsChanged() }))
        // The callback is registered on each createPresenter call and nothing here removes it, so
        // the controls keep a reference to this presenter.
        return presenter
    }
}
