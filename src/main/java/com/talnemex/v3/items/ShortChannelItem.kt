/*
 * Builds a serializable channel entry from a ShortChannelDto, deriving logo and preview images, an
 * optional catch-up period and a marker, and exposes a content identity typed as CHANNEL.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ShortChannelDto
import java.io.Serializable

data class ShortChannelItem(
        override val id: String,
        val name: String,
        val favorite: Boolean,
        val icon: Image?,
        val preview: Image?,
        val catchupPeriod: PeriodItem?,
        val marker: Marker?,
        val dvbPosition: Int? = null
) : WithId, WithContentIdentity, Serializable {
    companion object {
        /**
         * favorite always starts false; the catch-up period is kept only when its availability
         * flag is true, and the marker is the first Marker whose key equals the DTO's first
         * marker.
         */
        fun fromDto(dto: ShortChannelDto) = ShortChannelItem(
                id = dto.id,
                name = dto.name,
                favorite = false,
                icon = Image.logo(dto.images),
                preview = Image.livePreview(dto.preview),
                dvbPosition = dto.dvbPosition,
                catchupPeriod = dto.catchupAvailability
                        ?.takeIf { it.available }
                        ?.period
                        ?.let(PeriodItem.Companion::fromDto),
                marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() }
        )
    }

    /**
     * Declared outside the constructor, so it is left out of equals and hashCode, and copy
     * recomputes it from the new id.
     */
    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.CHANNEL)
}
