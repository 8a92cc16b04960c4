package com.talnemex.v3.items

import com.talnemex.v3.dto.ChannelDetailsDto

/**
 * The channel page without the player: the channel and whether it is a favorite.
 */
data class ChannelDetailsStubItem(val info: ChannelInfoItem, val favorite: Boolean? = null) {
    companion object {
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsStubItem(ChannelInfoItem.fromDto(dto))
    }
}
