package com.talnemex.v3.items

/**
 * A collection whose first item is shown as a banner above the rest of its items.
 */
data class CollectionWithItemsAndBanner(
    val collection: ShortCollectionItem,
    override val items: List<Any>,
    val hasMore: Boolean,
    val banner: CollectionBanner
) : SegmentItem {
    override val id: String get() = collection.id
    override val name: String get() = collection.name
    override val hasMoreItems: Boolean get() = hasMore
}
