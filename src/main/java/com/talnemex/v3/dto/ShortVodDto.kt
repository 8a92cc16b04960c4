package com.talnemex.v3.dto

/**
 * A movie or series in a list. genres and studios are declared non-null, so the server sends them
 * even when empty.
 */
data class ShortVodDto(
        val id: String,
        val name: String,
        val genres: List<ItemWithNameDto>,
        val images: List<ImageDto>?,
        val catalog: ItemWithImagesDto?,
        val studios: List<ItemWithImagesDto>,
        val markers: List<String>?
)
