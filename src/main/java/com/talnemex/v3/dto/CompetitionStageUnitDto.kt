package com.talnemex.v3.dto

/**
 * A stage or a group of a competition. uid names a play-off round, e.g. "quarter_finals", and is
 * used when title is absent.
 */
data class CompetitionStageUnitDto(
        val id: String,
        val title: String?,
        val uid: String?
)
