/*
 * Holds one competition stage, and Gson reads the JSON "object" key into type.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CompetitionStageDto(
    val id: String,
    @SerializedName("object")
    val type: String,
    val groups: List<CompetitionGroupDto>?
)
