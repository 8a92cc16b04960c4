/*
 * Exposes a collection and its first items as a segment; id and name come from the collection.
 */
package com.talnemex.v3.items

/**
 * A collection with its first items.
 */
data class CollectionWithItems(
    val collection: ShortCollectionItem,
    override val items: List<Any>,
    val hasMore: Boolean
) : SegmentItem {
    override val id: String get() = collection.id
    override val name: String get() = collection.name
    override val hasMoreItems: Boolean get() = hasMore
}
