package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A page block. Which of collection, competitionId and stageId are present depends on the type.
 */
data class BlockDto(
        val id: String?,
        val type: String,
        val collection: CollectionDto?,
        val metadata: Metadata?,
        @SerializedName("competition_id")
        val competitionId: String?,
        @SerializedName("stage_id")
        val stageId: String?
) {
    /**
     * No renames here, so the property keeps the JSON key.
     */
    data class Metadata(val embedded_player: Boolean?)
}
