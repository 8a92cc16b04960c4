package com.talnemex.v3.dto

/**
 * The region the server places this device in; uid selects regional TV schedules.
 */
data class RegionInfoDto(
        val uid: String?,
        val name: String?
)
