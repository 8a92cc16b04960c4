/*
 * Pairs an item with a selected flag, reusing the item's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class ItemWithSelection<out T : WithId>(
    val item: T,
    val selected: Boolean
) : WithId {
    override val id = item.id
}
