package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

/**
 * The product page's heading row: the product's name and description, and the note shown at the
 * bottom of the page.
 */
data class FeaturedProductDescriptionItem(
        val name: String,
        val description: String?,
        val footer: FeaturedProductFooterItem?
) : Serializable {
    companion object {
        fun fromDto(dto: FeaturedProductDto) = FeaturedProductDescriptionItem(
                name = dto.name,
                description = dto.description,
                footer = dto.footer?.let { FeaturedProductFooterItem(it) }
        )
    }
}
