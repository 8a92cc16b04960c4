package com.talnemex.utils

import android.net.Uri

/**
 * Links to the app's web site, whose pages have the same paths as the app's deep links.
 */
object WebContentLink {
    /**
     * The host (and port, if any) of the web site, from the config's main site URL; "" when
     * unknown.
     */
    val domain: String
        get() = Uri.parse(ConfigManager.getInstance().config.mainSiteUrl).authority.orEmpty()
}
