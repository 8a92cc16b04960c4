/*
 * Maps a program DTO to a serializable item whose picture is the poster, falling back to the
 * preview image when there is no poster.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ProgramDto
import java.io.Serializable

/**
 * The program (show) an event is an airing of.
 */
data class ProgramItem(val id: String, val name: String, val description: String?, val poster: Image?) : Serializable {
    companion object {
        fun fromDto(dto: ProgramDto) = ProgramItem(
                id = dto.id,
                name = dto.name,
                description = dto.description,
                poster = Image.poster(dto.images) ?: Image.preview(dto.images)
        )
    }
}
