/*
 * Combines a featured product's id, plans, description and banner into one serializable item.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.FeaturedProductDto

import java.io.Serializable

data class FeaturedProductFullItem(
        override val id: String,
        val plans: ProductPlans,
        val description: FeaturedProductDescriptionItem,
        val banner: FeaturedProductBannerItem) : WithId, Serializable {

    companion object {
        /**
         * Description and plans are built from the same DTO, while the banner is passed in by the
         * caller.
         */
        fun fromDto(dto: FeaturedProductDto, banner: FeaturedProductBannerItem) = FeaturedProductFullItem(
                id = dto.id,
                description = FeaturedProductDescriptionItem.fromDto(dto),
                plans = ProductPlans.fromDto(dto.plans),
                banner = banner
        )
    }
}
