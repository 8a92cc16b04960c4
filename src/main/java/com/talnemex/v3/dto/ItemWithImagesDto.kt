/*
 * Name and image list; only name is declared nullable here.
 */
package com.talnemex.v3.dto

data class ItemWithImagesDto(
    val name: String?,
    val images: List<ImageDto>
)
