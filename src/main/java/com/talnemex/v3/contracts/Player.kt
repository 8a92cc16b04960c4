package com.talnemex.v3.contracts

import com.talnemex.data.StreamData
import com.talnemex.v3.items.PlayableContent

/**
 * The player of the player screen.
 */
object Player {
    interface View {
        /**
         * The content now in the player, which waits for play; null empties the player.
         */
        fun showContent(content: PlayableContent?)

        /**
         * Plays the content's stream.
         */
        fun play(content: PlayableContent, stream: StreamData)

        /**
         * Goes on playing the content if it was stopped and can be.
         */
        fun playIfReady()
    }

    interface Presenter {
        /**
         * The player stopped playing (idle) or started.
         */
        fun onIdleStateChanged(idle: Boolean)
    }
}
