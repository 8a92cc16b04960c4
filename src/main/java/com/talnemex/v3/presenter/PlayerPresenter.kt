package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.LogTv
import com.talnemex.v3.contracts.Player
import com.talnemex.v3.interactors.stream.GetStreamInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.PlayableContent

/**
 * Feeds the player the screen's content and plays it: play fetches the content's stream and hands
 * it to the player. A new content starts by itself only when autoplay was asked for
 * (setAutoplayRequired) and the content may be played without a check; each request is used once.
 *
 * @param onIdle told whether the player is idle, each time that changes
 */
class PlayerPresenter(private val onIdle: (Boolean) -> Unit) : MvpPresenter<Player.View>(), Player.Presenter {
    private val getStream = GetStreamInteractor()
    private var content: PlayableContent? = null
    private var identity: ContentIdentity? = null
    private var autoplayRequired = false
    private var idle = true

    fun setContent(content: PlayableContent?, identity: ContentIdentity?, autoplayAllowed: Boolean) {
        val changed = content != this.content || identity != this.identity
        this.content = content
        this.identity = identity
        if (changed) view?.showContent(content)
        if (content != null && autoplayRequired && autoplayAllowed) {
            autoplayRequired = false
            play()
        }
    }

    fun setAutoplayRequired(autoplay: Boolean) {
        autoplayRequired = autoplay
    }

    fun play() {
        val content = content ?: return
        getStream(GetStreamInteractor.Params(content), { LogTv.e(this, it) }) { stream ->
            // The content may have changed while the stream loaded.
            if (content == this.content) view?.play(content, stream)
        }
    }

    override fun onIdleStateChanged(idle: Boolean) {
        if (idle != this.idle) {
            this.idle = idle
            AnalyticsManager.setPlayerState(idle)
            onIdle(idle)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showContent(content)
    }
}
