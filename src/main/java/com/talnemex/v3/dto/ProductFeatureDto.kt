/*
 * One feature listed for a product; name and images may be null.
 */
package com.talnemex.v3.dto

data class ProductFeatureDto(
        val name: String?,
        val images: List<ImageDto>?
)
