package com.talnemex.v3.utils

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager

/**
 * The text shared for a content: its name and its page on the service's site.
 */
object ContentSharingHelper {

    @JvmStatic
    fun movieMessage(slug: String, name: String): String =
            TvApplication.getInstance().getString(R.string.share_movie_format, name, pageUrl("movies", slug))

    @JvmStatic
    fun seriesMessage(slug: String, name: String): String =
            TvApplication.getInstance().getString(R.string.share_series_format, name, pageUrl("series", slug))

    private fun pageUrl(section: String, slug: String): String =
            ConfigManager.getInstance().config.mainSiteUrl.trimEnd('/') + "/" + section + "/" + slug
}
