/*
 * Where a match is played; title and city may be null.
 */
package com.talnemex.v3.dto

data class StadiumDto(
        val title: String?,
        val city: String?
)
