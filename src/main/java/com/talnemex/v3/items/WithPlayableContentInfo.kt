package com.talnemex.v3.items

/**
 * Content that can be played, with what the player and the access checks need.
 */
interface WithPlayableContentInfo {
    val playableInfo: PlayableContentInfo
}
