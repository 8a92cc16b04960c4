package com.talnemex.data

/**
 * A device linked to the account; device is filled when the request expands it.
 */
data class UserDeviceData(
        val id: String,
        val device: Device?
) {
    data class Device(
            val id: String,
            val model: String?
    )
}
