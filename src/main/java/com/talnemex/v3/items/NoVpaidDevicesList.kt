package com.talnemex.v3.items

import android.os.Build
import com.talnemex.v3.dto.NoVpaidDevicesListDto

/**
 * Device models and makers on which VPAID ads (ads running their own code) must not play.
 */
data class NoVpaidDevicesList(val models: Set<String>, val manufacturers: Set<String>) {

    /**
     * True when this device's model or maker is listed; case is ignored.
     */
    val isNoVpaidDevice: Boolean
        get() = Build.MODEL.orEmpty().lowercase() in models || Build.MANUFACTURER.orEmpty().lowercase() in manufacturers

    companion object {
        fun fromDto(dto: NoVpaidDevicesListDto) = NoVpaidDevicesList(
                models = dto.models.orEmpty().map { it.lowercase() }.toSet(),
                manufacturers = dto.manufacturers.orEmpty().map { it.lowercase() }.toSet()
        )
    }
}
