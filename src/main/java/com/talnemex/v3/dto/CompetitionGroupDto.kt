package com.talnemex.v3.dto

/**
 * Standings are matched to competitors by CompetitionStandingDto.competitorId.
 */
data class CompetitionGroupDto(
        val id: String,
        val title: String,
        val competitors: List<CompetitorDto>?,
        val standings: List<CompetitionStandingDto>?
)
