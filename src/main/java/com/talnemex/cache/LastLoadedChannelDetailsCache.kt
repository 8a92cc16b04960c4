/*
 * Loads channel details by id from the API and maps them to ChannelDetailsItem for
 * LastLoadedItemCache.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.items.ChannelDetailsItem

object LastLoadedChannelDetailsCache: LastLoadedItemCache<ChannelDetailsItem, String>() {
    override fun load(id: String) = Api().getChannelDetails(id)
            .map { ChannelDetailsItem.fromDto(it) }
}
