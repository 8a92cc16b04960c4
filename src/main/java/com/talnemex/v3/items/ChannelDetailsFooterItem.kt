/*
 * A footer row for a channel, its id suffixed so it differs from the header row.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class ChannelDetailsFooterItem(val info: ChannelInfoItem) : WithId {
    override val id: String get() = info.id + "_footer"
}
