package com.talnemex.incremental.list.interfaces

/**
 * A list source that loads its next chunk when the list is scrolled near to its end.
 */
interface CanHandleScrollNearToEnd {
    fun handleScrollNearToEnd()
}
