/*
 * News section header that reuses its collection's id and has a hasMore flag.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class NewsHeader(
    val collection: ShortCollectionItem,
    val hasMore: Boolean
) : WithId {
    override val id: String = collection.id
}
