package com.talnemex.api.util

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.app.TvApplication
import com.talnemex.utils.DeviceIdUtils

/**
 * This device as it registers with the server (the JSON body of /v1/devices.json).
 */
class Device(
    @SerializedName("advertising_id") val advertisingId: String? = null,
    @SerializedName("device_id") val deviceId: String = DeviceIdUtils.getDeviceId(),
    val model: String = Build.MODEL,
    val manufacturer: String = Build.MANUFACTURER,
    @SerializedName("os_name") val osName: String = "android",
    @SerializedName("os_version") val osVersion: String = Build.VERSION.RELEASE,
    @SerializedName("client_version") val clientVersion: String = getClientVersion(TvApplication.getInstance()),
    val type: String = "smartphone",
    /** The push token PushTokenManager registers: pushes reach this device by it. */
    @SerializedName("push_token") val pushToken: String? = PushTokenManager.getInstance().lastRegisteredToken
) {
    companion object {
        fun getClientVersion(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }
}
