/*
 * Serializable product feature holding a name and an icon image taken from the DTO's images.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ProductFeatureDto
import java.io.Serializable

data class ProductFeatureItem(
    val name: String?,
    val icon: Image?
) : Serializable {
    companion object {
        fun fromDto(dto: ProductFeatureDto) = ProductFeatureItem(
            name = dto.name,
            icon = Image.icon(dto.images)
        )
    }
}
