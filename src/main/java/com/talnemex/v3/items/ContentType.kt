package com.talnemex.v3.items

/**
 * A kind of content, as the server names it in paths and parameters.
 */
enum class ContentType(val key: String) {
    CHANNELS("channels"),
    MOVIES("movies"),
    SERIES("series")
}
