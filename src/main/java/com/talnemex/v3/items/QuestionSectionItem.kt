package com.talnemex.v3.items

/**
 * The questions of one FAQ group, under the title of the platform they were asked for.
 */
data class QuestionSectionItem(
        val section: FaqPlatform,
        val questions: List<QuestionItem>
)
