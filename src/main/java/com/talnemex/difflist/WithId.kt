package com.talnemex.difflist

/**
 * An item that lists and diffs tell apart by its id.
 */
interface WithId {
    val id: String
}
