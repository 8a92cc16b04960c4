package com.talnemex.advertisement

import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.ConfigManager

/**
 * Settings of the ads: the ad server (the config's, unless another one is stored on this device),
 * how long resolving a VAST may take and the local CDN ad media go through.
 */
class AdSettings private constructor() {

    /**
     * A stored value with a default: [value] is the stored one, or [default] when none is stored.
     */
    class ServerPreference(key: String, private val defaultProvider: () -> String) {
        private val preference = StringPreference(key)

        val default: String get() = defaultProvider()

        var value: String
            get() = preference.value?.takeIf { it.isNotEmpty() } ?: default
            set(value) {
                preference.value = value
            }
    }

    val serverPreference = ServerPreference("ad_server_url") { ConfigManager.getInstance().config.adsPath }

    val vastResolvingTimeoutMs: Long
        get() = ConfigManager.getInstance().config.adVastResolvingTimeout?.takeIf { it > 0 } ?: DEFAULT_VAST_RESOLVING_TIMEOUT_MS

    val localCdn: String?
        get() = ConfigManager.getInstance().config.adContentLocalCdn

    companion object {
        private const val DEFAULT_VAST_RESOLVING_TIMEOUT_MS = 5000L
        private val sharedInstance by lazy { AdSettings() }

        @JvmStatic
        fun getInstance(): AdSettings = sharedInstance
    }
}
