/*
 * Playback position: either a live timeshift or a VOD position.
 */
package com.talnemex.v3.items

sealed class PlaybackPosition {
    data class Live(val timeshift: Int) : PlaybackPosition()
    data class Vod(val position: Int) : PlaybackPosition()
}
