package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

/**
 * The picture at the top of a featured product: background, title, subtitle and the product's
 * features with their icons.
 */
data class FeaturedProductBannerItem(
        val background: Image?,
        val title: String?,
        val subtitle: String?,
        val features: List<ProductFeatureItem>
) : Serializable {
    companion object {
        /**
         * Null when the product has no banner picture.
         */
        fun fromDto(dto: FeaturedProductDto): FeaturedProductBannerItem? =
                Image.banner(dto.images)?.let { background ->
                    FeaturedProductBannerItem(
                            background = background,
                            title = dto.name,
                            subtitle = dto.description,
                            features = dto.features.orEmpty().map { ProductFeatureItem.fromDto(it) }
                    )
                }
    }
}
