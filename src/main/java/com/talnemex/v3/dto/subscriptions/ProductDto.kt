package com.talnemex.v3.dto.subscriptions

import com.talnemex.v3.dto.ImageDto
import com.talnemex.v3.dto.ProductFeatureDto

/**
 * A product on sale: type is "subscription" or "add_on"; plans are the ways to buy it.
 */
data class ProductDto(
        val id: String,
        val name: String,
        val description: String?,
        val type: String?,
        val images: List<ImageDto>?,
        val features: List<ProductFeatureDto>?,
        val plans: List<PlanDto>?
)
