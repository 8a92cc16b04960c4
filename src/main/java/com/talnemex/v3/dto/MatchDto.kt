package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The short form of MatchDetailsDto: group is read from "stage_unit", and the event is the short
 * one, with its channel.
 */
data class MatchDto(
        val id: String,
        @SerializedName("starts_at")
        val startsAt: String,
        val competitors: List<CompetitorDto>?,
        val results: List<MatchResultDto>?,
        @SerializedName("stage_unit")
        val group: CompetitionStageUnitDto,
        val stadium: StadiumDto?,
        val title: String?,
        val images: List<ImageDto>?,
        @SerializedName("program_event")
        val event: ShortEventDto?
)
