package com.talnemex.v3.items

import com.talnemex.lib.R

/**
 * A label the server puts on content; key is how the server names it.
 */
enum class Marker(val key: String, val nameRes: Int, val backgroundRes: Int) {
    NEW("new", R.string.marker_new, R.drawable.marker_new_background),
    EXCLUSIVE("exclusive", R.string.marker_exclusive, R.drawable.marker_exclusive_background),
    HD("hd", R.string.marker_hd, R.drawable.marker_hd_background)
}
