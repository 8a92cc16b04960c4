/*
 * Maps a trailer DTO to a serializable item holding its id, its name and a preview image built by
 * Image.all from the DTO's images.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.TrailerDto

import java.io.Serializable

data class TrailerItem(
        val id: String,
        val name: String,
        val preview: Image?) : Serializable {

    companion object {
        fun fromDto(dto: TrailerDto): TrailerItem {
            return TrailerItem(
                    id = dto.id,
                    name = dto.name,
                    preview = Image.all(dto.images)
            )
        }
    }
}
