package com.talnemex.v3.interactors.collections

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.params.CollectionsParams
import rx.functions.Func1

/**
 * Turns each CollectionDto of a chunk into a ShortCollectionItem, leaving out collections of an
 * unknown type; the chunk keeps its CollectionsParams type.
 */
internal object CollectionsChunkMapper : Func1<ItemsChunk<CollectionsParams, CollectionDto>, ItemsChunk<CollectionsParams, ShortCollectionItem>> {
    override fun call(chunk: ItemsChunk<CollectionsParams, CollectionDto>) =
        ItemsChunk(chunk.items.mapNotNull(CollectionToShortItemMapper), chunk.nextChunkParams, chunk.possibleTotalCount)
}
