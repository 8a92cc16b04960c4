/*
 * Builds one recommendation entry from either a VOD DTO or a channel DTO. VOD entries use poster
 * images, the given deeplink path and converted metadata. Channel entries are live, use a
 * refreshing live preview and have no duration, year or rating.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.LeanbackRecommendationsChannelDto
import com.talnemex.v3.dto.LeanbackRecommendationsVodDto

data class LeanbackRecommendationItem(
    val id: String,
    val name: String,
    val description: String,
    val preview: Image?,
    val deeplinkPath: String,
    val isLive: Boolean,
    val durationMs: Long?,
    val productionYear: Int?,
    val rating: Float?
) {
    companion object {
        fun fromVodDto(dto: LeanbackRecommendationsVodDto, deeplinkPath: String) = LeanbackRecommendationItem(
            id = dto.id,
            name = dto.name,
            description = dto.description,
            preview = Image.poster(dto.images),
            deeplinkPath = deeplinkPath,
            isLive = false,
            durationMs = dto.durationSec?.let { it * 1000 },
            productionYear = dto.productionYear?.takeIf { it > 0 },
            rating = dto.ratings?.firstOrNull()?.value
        )

        /**
         * The deeplink path is always the fixed channels path.
         */
        fun fromChannelDto(dto: LeanbackRecommendationsChannelDto) =
            LeanbackRecommendationItem(
                id = dto.id,
                name = dto.name,
                description = dto.synopsis,
                preview = Image.livePreview(dto.preview),
                deeplinkPath = "channels",
                isLive = true,
                durationMs = null,
                productionYear = null,
                rating = null
            )
    }
}
