/*
 * Maps a BannerDto into an immutable banner item, resolving the poster through Image.banner and
 * splitting a hyphenated text position into vertical and horizontal placement enums.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.BannerDto

data class ShortBannerItem(
    override val id: String,
    val title: String?,
    val subtitle: String?,
    val poster: Image?,
    val deeplink: String?,
    val verticalGravity: VerticalBannerGravity?,
    val horizontalGravity: HorizontalBannerGravity?
) : WithId {

    companion object {
        /**
         * The part before the first hyphen picks the vertical side and the part after the last
         * picks the horizontal one, so "top-left" gives TOP and LEFT; with no hyphen both get the
         * whole text, and a null textPosition leaves both null.
         */
        fun fromDto(dto: BannerDto) = ShortBannerItem(
            id = dto.id,
            title = dto.title,
            subtitle = dto.subtitle,
            deeplink = dto.deeplink,
            poster = Image.banner(dto.images),
            verticalGravity = VerticalBannerGravity.parse(dto.textPosition?.split("-")?.first()),
            horizontalGravity = HorizontalBannerGravity.parse(dto.textPosition?.split("-")?.last())
        )
    }

    enum class VerticalBannerGravity(val value: String) {
        TOP("top"),
        BOTTOM("bottom");

        companion object {
            /**
             * Matching is exact and case-sensitive; any unmatched or null text yields null.
             */
            fun parse(text: String?) = values().find { it.value == text }
        }
    }

    enum class HorizontalBannerGravity(val value: String) {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center");

        companion object {
            fun parse(text: String?) = values().find { it.value == text }
        }
    }
}
