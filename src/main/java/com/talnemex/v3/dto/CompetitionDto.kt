/*
 * A competition with its images and stages, both of which may be null.
 */
package com.talnemex.v3.dto

data class CompetitionDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>?,
        val stages: List<CompetitionStageDto>?
)
