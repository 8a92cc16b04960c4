/*
 * Holds the settings handed to the view when it shows an ad.
 */
package com.talnemex.ad

data class AdPlayerParams(
    val url: String,
    val count: Int,
    val maxPrepareTime: Long,
    val proxyUrl: String?,
    val showDisableAds: Boolean,
    val bufferingSpinner: Boolean = false,
    val assistedAutoplay: Boolean = true,
    val disableVPAID: Boolean = false
)
