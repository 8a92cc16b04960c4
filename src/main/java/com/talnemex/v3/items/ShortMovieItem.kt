package com.talnemex.v3.items

/**
 * A movie in a list, in either of its looks.
 */
interface ShortMovieItem : ShortVodItem {
    val favorite: Boolean
}
