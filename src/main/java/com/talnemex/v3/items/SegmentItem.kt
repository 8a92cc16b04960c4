package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * A titled row of items in a list of segments; hasMoreItems tells whether there is more to show
 * than the row holds.
 */
interface SegmentItem : WithId {
    val name: String?
    val items: List<Any>
    val hasMoreItems: Boolean
}
