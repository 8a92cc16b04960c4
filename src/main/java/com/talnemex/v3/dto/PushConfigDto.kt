package com.talnemex.v3.dto

/**
 * The MQTT push settings of the stb config. url and topic are null while push is disabled.
 */
data class PushConfigDto(
        val enabled: Boolean,
        val url: String?,
        val topic: String?
)
