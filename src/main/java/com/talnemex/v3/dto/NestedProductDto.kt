package com.talnemex.v3.dto

/**
 * A product named inside another answer, e.g. one whose plans conflict with a given plan.
 */
data class NestedProductDto(
        val id: String,
        val name: String
)
