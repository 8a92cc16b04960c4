package com.talnemex.viewmodel.player

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.os.Handler
import android.os.Looper
import com.talnemex.utils.BRJava

/**
 * The state of the player's frame: maximized or minimized, full screen, and whether the controls
 * over the picture are shown (they hide by themselves a while after the last action).
 */
class PlayerControls : BaseObservable() {
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { controlsVisible = false }

    var isMaximized: Boolean = true
        @Bindable get
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BRJava.MAXIMIZED)
            }
        }

    var isFullscreen: Boolean = false
        @Bindable get
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BRJava.FULLSCREEN)
            }
        }

    var controlsVisible: Boolean = false
        @Bindable get
        set(value) {
            if (field != value) {
                field = value
                notifyChange()
            }
        }

    /** Shows the controls and hides them again after a while. */
    fun show() {
        controlsVisible = true
        postHide()
    }

    /** Hides the controls after a while, unless something shows them again first. */
    fun postHide() {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS)
    }

    fun hide() {
        handler.removeCallbacks(hideRunnable)
        controlsVisible = false
    }

    private companion object {
        const val HIDE_DELAY_MS = 4000L
    }
}
