/*
 * A competitor of a match or group, with optional images.
 */
package com.talnemex.v3.dto

data class CompetitorDto(
        val id: String,
        val title: String,
        val images: List<ImageDto>?
)
