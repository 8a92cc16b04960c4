package com.talnemex.v3.dto

/**
 * A FAQ entry; section names the group it is listed under.
 */
data class QuestionDto(
        val id: String,
        val question: String,
        val answer: String,
        val section: String?
)
