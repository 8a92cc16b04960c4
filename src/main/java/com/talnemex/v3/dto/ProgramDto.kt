package com.talnemex.v3.dto

/**
 * A TV program, the show that program events are airings of.
 */
data class ProgramDto(
        val id: String,
        val name: String,
        val description: String?,
        val images: List<ImageDto>?
)
