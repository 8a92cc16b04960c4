/*
 * Gson model for one match, holding its start time, stadium, competitors, results, highlights,
 * images and linked program event.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * stage and group are both CompetitionStageUnitDto: stage comes from the "stage" key, group from
 * "stage_unit". startsAt keeps the raw "starts_at" text rather than a parsed time. The lists,
 * description, title, stadium and event are nullable, so callers must handle their absence.
 */
class MatchDetailsDto(val description: String?,
                      val highlights: List<MatchHighlightDto>?,
                      val id: String,
                      val stage: CompetitionStageUnitDto,
                      @SerializedName("starts_at")
                      val startsAt: String,
                      val stadium: StadiumDto?,
                      val competitors: List<CompetitorDto>?,
                      val results: List<MatchResultDto>?,
                      @SerializedName("stage_unit")
                      val group: CompetitionStageUnitDto,
                      @SerializedName("program_event")
                      val event: ProgramEventDto?,
                      val title: String?,
                      val images: List<ImageDto>?
)
