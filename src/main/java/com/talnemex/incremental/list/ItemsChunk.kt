package com.talnemex.incremental.list

/**
 * One loaded page of a list: its items, the params of the next page (null after the last page)
 * and, when the server tells it, the size of the whole list.
 */
data class ItemsChunk<TParams, TItem>(
    val items: List<TItem>,
    val nextChunkParams: TParams? = null,
    val possibleTotalCount: Long? = null
) {
    fun <R> mapItems(mapper: (TItem) -> R): ItemsChunk<TParams, R> =
        ItemsChunk(items.map(mapper), nextChunkParams, possibleTotalCount)

    /**
     * Whether the list goes on beyond these items, or holds more of them than the given count.
     */
    fun hasNextChunkOrMoreItemsThan(count: Int): Boolean = nextChunkParams != null || items.size > count

    companion object {
        /**
         * The items of both pages, continuing where the second one ends.
         */
        fun <TParams, TItem> combine(first: ItemsChunk<TParams, TItem>, second: ItemsChunk<TParams, TItem>) =
            ItemsChunk(first.items + second.items, second.nextChunkParams, second.possibleTotalCount ?: first.possibleTotalCount)
    }
}
