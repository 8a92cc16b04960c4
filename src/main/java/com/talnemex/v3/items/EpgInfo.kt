package com.talnemex.v3.items

/**
 * What is known about a channel's current event.
 */
sealed class EpgInfo {
    /** The schedule around now is not loaded yet. */
    object Loading : EpgInfo()

    /** The schedule is loaded and nothing is on air now. */
    object Unavailable : EpgInfo()

    data class Loaded(val event: RawEventItem) : EpgInfo()
}
