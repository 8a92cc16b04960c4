package com.talnemex.utils

import com.talnemex.app.Page

/**
 * The pages shown in the player of the player screen rather than as content pages.
 */
object MainPlayerPages {
    private val pages = setOf(
        Page.MAIN_PLAYER,
        Page.CHANNEL_DETAILS,
        Page.MOVIE_DETAILS,
        Page.SERIAL_DETAILS,
        Page.EVENT_DETAILS,
        Page.MATCH_DETAILS
    )

    @JvmStatic
    fun isPlayerPage(page: String?) = page in pages
}
