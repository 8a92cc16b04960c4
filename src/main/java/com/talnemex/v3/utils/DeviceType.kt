package com.talnemex.v3.utils

/**
 * The kind of device, as analytics reports it.
 */
enum class DeviceType(val value: String) {
    PHONE("smartphone"),
    TABLET("tablet"),
    TV("tv")
}
