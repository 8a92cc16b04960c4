package com.talnemex.v3.view

/**
 * Told when a list row is tapped, with the row's item.
 */
interface ItemClickListener {
    fun onItemClick(item: Any?)
}
