/*
 * Builds the list form of a featured product from its server DTO, reusing the same plan and
 * description mapping as the product page items.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

/**
 * A featured product shown small in a list: its name, description, picture and plans.
 */
data class FeaturedProductCompactItem(
        override val id: String,
        val plans: ProductPlans,
        val description: FeaturedProductDescriptionItem,
        val image: Image?
) : WithId, Serializable {

    companion object {
        /**
         * The picture is the preview image, falling back to the icon, and it is null when the
         * product has neither.
         */
        fun fromDto(dto: FeaturedProductDto) = FeaturedProductCompactItem(
                id = dto.id,
                plans = ProductPlans.fromDto(dto.plans),
                description = FeaturedProductDescriptionItem.fromDto(dto),
                image = Image.preview(dto.images) ?: Image.icon(dto.images)
        )
    }
}
