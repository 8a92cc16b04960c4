package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R

/**
 * One kind of content (channels, movies or series) a product gives access to: the first items,
 * whether there are more, and how many there are in all.
 */
data class ContentByProductSegment(
        val params: NamedItem,
        override val items: List<Any>,
        val hasMore: Boolean,
        val total: Int,
        val type: Type
) : WithId, SegmentItem {

    enum class Type {
        CHANNELS,
        MOVIES,
        SERIES
    }

    override val id: String = "${params.id}_$type"

    override val hasMoreItems: Boolean get() = hasMore

    override val name: String?
        get() = TvApplication.getInstance().getString(
                when (type) {
                    Type.CHANNELS -> R.string.product_channels
                    Type.MOVIES -> R.string.product_movies
                    Type.SERIES -> R.string.product_series
                }, total)
}
