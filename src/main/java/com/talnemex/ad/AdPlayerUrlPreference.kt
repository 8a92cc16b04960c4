package com.talnemex.ad

import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.ConfigManager

/**
 * The page of the HTML ad player: the one stored on this device when there is one, else the
 * config's; empty when neither gives one, and then no ad is shown.
 */
object AdPlayerUrlPreference {
    private val preference = StringPreference("ad_player_url")

    var value: String
        get() = preference.value?.takeIf { it.isNotEmpty() } ?: ConfigManager.getInstance().config.adPlayerUrl.orEmpty()
        set(value) {
            preference.value = value
        }
}
