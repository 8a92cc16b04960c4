package com.talnemex.v3.items

import java.io.Serializable

/**
 * The first item of a collection shown large above the others: what it opens, its title and its
 * picture.
 */
data class CollectionBanner(
    val identity: ContentIdentity,
    val title: String,
    val image: Image?
) : Serializable {
    companion object {
        /**
         * Null for items that can't be shown as a banner.
         */
        fun fromAnything(item: Any): CollectionBanner? = when (item) {
            is OnAirChannelItem -> fromChannel(item.channel)
            is ShortChannelItem -> fromChannel(item)
            is ShortVodItem -> CollectionBanner(item.identity, item.name, item.poster)
            else -> null
        }

        private fun fromChannel(channel: ShortChannelItem) =
            CollectionBanner(channel.identity, channel.name, channel.preview ?: channel.icon)
    }
}
