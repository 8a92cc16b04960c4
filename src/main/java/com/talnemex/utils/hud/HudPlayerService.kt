/*
 * Plays a client's media player in a small floating window above other apps. A client bound
 * through HUDBase sets the Parameters and a listener, then calls openView, which adds the window
 * and starts the player. hudView alone records whether the window is up. A tap on the window
 * returns to an activity and removes only the window. The close button runs closeHud, which
 * reports the position, removes the window and releases the player.
 */
package com.talnemex.utils.hud

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.talnemex.tv.player.TalneMexMediaPlayer
import com.talnemex.utils.LogTv

/**
 * The floating player: keeps playing the player it is given in a small window over other apps. A
 * tap on the window goes back to the screen it came from ([Parameters.mReturnIntent]); the close
 * button stops it and tells the listener where playback stopped.
 */
class HudPlayerService : HUDBase<HudPlayerService>() {

    interface OnHUDListener {
        /**
         * clipPos is -1 and clipDuration is 0 when no player was set.
         */
        fun onCloseHUD(srcHash: String?, clipPos: Int, clipDuration: Int)
    }

    /** What the floating window plays and where it returns to. */
    class Parameters(
            @JvmField var mReturnIntent: Intent?,
            @JvmField var mPlayer: TalneMexMediaPlayer?,
            @JvmField var mSourceId: String?,
            @JvmField var mSourceName: String?,
            @JvmField var mClipPos: Int,
            @JvmField var mClipDuration: Int,
            @JvmField var mStreamUrl: String?,
            @JvmField var mChannels: Bundle?
    )

    private var listener: OnHUDListener? = null
    private var parameters: Parameters? = null
    /**
     * Non-null from a successful addView in openView until closeView; isOpened and the early
     * returns rely on it.
     */
    private var hudView: View? = null

    fun setListener(listener: OnHUDListener?) {
        this.listener = listener
    }

    fun setParameters(parameters: Parameters?) {
        this.parameters = parameters
    }

    fun isOpened(): Boolean = hudView != null

    /**
     * A stream URL given in the parameters wins; the player's own URL is used only when that one
     * is null.
     */
    fun getStreamUrl(): String? = parameters?.mStreamUrl ?: parameters?.mPlayer?.streamUrl

    /** Shows the floating window with the given player; needs the overlay permission. */
    fun openView() {
        // A second call while the window is up, or a call before setParameters, does nothing.
        if (hudView != null) return
        val params = parameters ?: return
        // From API 23, drawing over other apps needs a run-time grant; without it this throws and
        // no window is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            throw IllegalStateException("The floating player needs the overlay permission")
        }
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val density = resources.displayMetrics.density
        val surface = SurfaceView(this)
        // The player holds the surface only while it exists and is detached once it is destroyed,
        // for example when the window is removed.
        surface.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                params.mPlayer?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                params.mPlayer?.setDisplay(null)
            }
        })
        val close = ImageView(this).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setOnClickListener { closeHud() }
        }
        val root = FrameLayout(this).apply {
            addView(surface, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Added after the surface, so it is drawn on top and takes touches in its corner
            // before the root's tap handler; at density 2 it is 64 by 64 px.
            addView(close, FrameLayout.LayoutParams((32 * density).toInt(), (32 * density).toInt(), Gravity.TOP or Gravity.END))
            setOnClickListener { returnToApp() }
        }
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // A 240 by 135 dp (16:9) window in the bottom end corner, which is 720 by 405 px at
        // density 3. FLAG_NOT_FOCUSABLE leaves key input to what lies behind it.
        val layoutParams = WindowManager.LayoutParams(
                (240 * density).toInt(), (135 * density).toInt(), type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.BOTTOM or Gravity.END }
        windowManager.addView(root, layoutParams)
        hudView = root
        params.mPlayer?.start()
    }

    /** Removes the floating window; the player goes on belonging to the caller. */
    fun closeView() {
        val view = hudView ?: return
        // Cleared before removeView so that, even if the window manager rejects the view, the
        // service counts as closed and a repeat call returns early.
        hudView = null
        try {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
        } catch (e: IllegalArgumentException) {
            LogTv.w(this, e)
        }
    }

    /** Closes the window, reports where playback stopped and frees the player. */
    fun closeHud() {
        val params = parameters
        val player = params?.mPlayer
        // Position and duration are read here, before the player is released below.
        listener?.onCloseHUD(params?.mSourceId, player?.currentPosition ?: -1, player?.duration ?: 0)
        closeView()
        player?.let { releasePlayerInstance(it) }
        // With the player dropped from the parameters, a later openView finds no player to start.
        params?.mPlayer = null
    }

    private fun returnToApp() {
        // Falls back to the app's launch intent; if there is none either, the window stays open
        // and nothing starts.
        val intent = parameters?.mReturnIntent ?: packageManager.getLaunchIntentForPackage(packageName) ?: return
        closeView()
        // A copy, so the stored intent is left unchanged; NEW_TASK is needed to start an activity
        // from a service context.
        startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onDestroy() {
        closeView()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun releasePlayerInstance(player: TalneMexMediaPlayer) {
            player.release()
        }
    }
}
