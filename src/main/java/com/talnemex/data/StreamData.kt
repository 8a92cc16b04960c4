package com.talnemex.data

import java.util.concurrent.TimeUnit

/**
 * Where to play a content item from. No renames here, so the properties keep the JSON keys.
 * protocol is "hls", "dash" or "mss"; drm is null for a clear stream, ads for a stream with no
 * pre-roll.
 */
data class StreamData(
        val url: String,
        val protocol: String,
        val drm: Drm?,
        val heartbeat: HeartbeatData?,
        val session_id: String?,
        val analytics: Analytics?,
        val ads: AdsData?
) {
    data class Drm(
            val type: String?,
            val license_server: String?
    )

    /**
     * Where the player posts its statistics, every interval seconds.
     */
    data class Analytics(
            val url: String,
            val interval: Long,
            val additional_parameters: AdditionalParameters?
    ) {
        fun getInterval(unit: TimeUnit): Long = unit.convert(interval, TimeUnit.SECONDS)
    }

    data class AdditionalParameters(
            val application_id: String?,
            val user_type: String?,
            val user_id: String?
    )
}
