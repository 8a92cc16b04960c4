package com.talnemex.v3.contract

import com.talnemex.v3.items.MovieDetailsStubItem

/**
 * The movie page shown instead of the player.
 */
object MovieDetailsStub {
    interface View {
        fun renderState(state: MovieDetailsStubItem)
    }

    interface Presenter {
        fun addToBookmarks()
        fun removeFromBookmarks()
    }
}
