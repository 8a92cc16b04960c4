/*
 * Copies a FAQ question, its answer and its optional section one to one from the DTO.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.QuestionDto
import java.io.Serializable

data class QuestionItem(
        val id: String,
        val question: String,
        val answer: String,
        val section: String?
) : Serializable {
    companion object {
        @JvmStatic
        fun fromDto(dto: QuestionDto) = QuestionItem(dto.id, dto.question, dto.answer, dto.section)
    }
}
