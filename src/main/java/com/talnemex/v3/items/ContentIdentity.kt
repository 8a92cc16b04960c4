package com.talnemex.v3.items

import java.io.Serializable

/**
 * What a piece of content is: its id and its kind. Passed between pages as the "item" extra.
 */
data class ContentIdentity(val id: String, val type: Type) : Serializable {

    enum class Type {
        MOVIE,
        SERIES,
        EPISODE,
        EVENT,
        CHANNEL,
        MATCH,
        TRAILER,
        HIGHLIGHT
    }

    companion object {
        fun channel(id: String) = ContentIdentity(id, Type.CHANNEL)
        fun movie(id: String) = ContentIdentity(id, Type.MOVIE)
        fun series(id: String) = ContentIdentity(id, Type.SERIES)
        fun episode(id: String) = ContentIdentity(id, Type.EPISODE)
        fun event(id: String) = ContentIdentity(id, Type.EVENT)
        fun match(id: String) = ContentIdentity(id, Type.MATCH)
    }
}
