package com.talnemex.v3.dto

/**
 * The platforms the content may be played on and the DRMs it is offered with.
 */
data class StreamInfoDto(
        val platforms: List<String>?,
        val drms: List<String>?
)
