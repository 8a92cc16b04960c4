/*
 * Holds one competitor's standing row: Gson maps "competitor_id" to competitorId, and every count
 * or rank may be null.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CompetitionStandingDto(
    val id: String,
    @SerializedName("competitor_id")
    val competitorId: String,
    val played: Int?,
    val won: Int?,
    val drawn: Int?,
    val lost: Int?,
    val points: Int?,
    val rank: Int?
)
