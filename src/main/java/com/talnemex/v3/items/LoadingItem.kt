package com.talnemex.v3.items

/**
 * The row at the end of a list while its next chunk loads.
 */
object LoadingItem
