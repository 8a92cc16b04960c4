/*
 * The header row of a channel page, built from full details or a stub, keyed by the channel id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class ChannelDetailsHeaderItem(val info: ChannelInfoItem, val favorite: Boolean?) : WithId {
    constructor(item: ChannelDetailsItem) : this(item.info, item.info.favorite)

    constructor(item: ChannelDetailsStubItem) : this(item.info, item.favorite)

    override val id: String get() = info.id
}
