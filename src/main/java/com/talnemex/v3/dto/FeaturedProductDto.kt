package com.talnemex.v3.dto

import com.talnemex.v3.dto.subscriptions.PlanDto

/**
 * type is "featured" or "featured_compact".
 */
data class FeaturedProductDto(
        val id: String,
        val type: String?,
        val name: String,
        val description: String?,
        val images: List<ImageDto>?,
        val features: List<ProductFeatureDto>?,
        val plans: List<PlanDto>,
        /** The note at the bottom of the product's page, in HTML. */
        val footer: String?
)
