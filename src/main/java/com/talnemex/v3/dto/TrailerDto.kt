/*
 * The trailer of a movie or series, with optional images.
 */
package com.talnemex.v3.dto

data class TrailerDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>?
)
