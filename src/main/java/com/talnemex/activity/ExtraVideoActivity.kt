package com.talnemex.activity

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.talnemex.baselib.app.BaseSupportActivity
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.tv.player.TalneMexMediaPlayer
import com.talnemex.utils.LogTv
import com.talnemex.utils.MediaPlayerStateListener
import com.talnemex.utils.PlayerAnalyticsService
import com.talnemex.v3.interactors.stream.GetStreamInteractor
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.TrailerItem
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * TRAILER and HIGHLIGHT: plays a movie's trailer or a match highlight (the "item" extra) full
 * screen, and closes when it ends.
 */
class ExtraVideoActivity : BaseSupportActivity() {

    private lateinit var player: TalneMexMediaPlayer
    private lateinit var loadingIndicator: View
    private lateinit var message: TextView
    private var streamSubscription: Subscription? = null
    private var resumed = false

    private val stateListener = object : MediaPlayerStateListener() {
        override fun onStateChanged(state: PlayerState) {
            super.onStateChanged(state)
            loadingIndicator.setVisible(state == PlayerState.INITIALIZATION || state == PlayerState.BUFFERING)
            when (state) {
                PlayerState.COMPLETED -> finish()
                PlayerState.ERROR -> showMessage(getString(R.string.playback_error))
                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extra_video)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        loadingIndicator = findViewById(R.id.loadingIndicator)
        message = findViewById(R.id.message)
        player = TalneMexMediaPlayer(this)
        player.addMediaPlayerEventsListener(stateListener)

        findViewById<SurfaceView>(R.id.surface).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = player.setDisplay(holder)
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
            override fun surfaceDestroyed(holder: SurfaceHolder) = player.setDisplay(null)
        })

        val content = when (val item = intent.getSerializableExtra("item")) {
            is TrailerItem -> PlayableContent.fromTrailer(item)
            is MatchHighlightItem -> PlayableContent.fromHighlight(item)
            else -> null
        }
        if (content == null) {
            LogTv.e(this, "Nothing to play", intent)
            finish()
            return
        }
        findViewById<TextView>(R.id.title).text = content.title
        play(content)
    }

    private fun play(content: PlayableContent) {
        streamSubscription = GetStreamInteractor().interact(GetStreamInteractor.Params(content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ stream ->
                    PlayerAnalyticsService.createAndBind(player, stream, content)
                    player.open(stream.url, autoplay = resumed)
                }, {
                    LogTv.e(this, it)
                    loadingIndicator.setVisible(false)
                    showMessage(getString(R.string.playback_error))
                })
    }

    private fun showMessage(text: String) {
        message.text = text
        message.setVisible(true)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        player.start()
    }

    override fun onPause() {
        resumed = false
        player.pause()
        super.onPause()
    }

    override fun onDestroy() {
        streamSubscription?.unsubscribe()
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }
}
