package com.talnemex.advertisement

import android.net.Uri
import com.damnhandy.uri.template.UriTemplate

/**
 * The address of the VAST document with the ads for a piece of content.
 */
interface AdVastUrlProvider {
    val vastUrl: Uri
}

/**
 * Asks the ad server (the settings' server) for the content's ads, giving its id and, when known,
 * its age rating.
 */
class DefaultAdVastUrlProvider(
        private val contentId: String,
        private val rating: AdCertificationRating?
) : AdVastUrlProvider {
    override val vastUrl: Uri
        get() = Uri.parse(AdSettings.getInstance().serverPreference.value).buildUpon()
                .appendQueryParameter("content_id", contentId)
                .apply {
                    rating?.let {
                        appendQueryParameter("rating_system", it.system)
                        appendQueryParameter("rating", it.tag)
                    }
                }
                .build()
}

/**
 * The content's ad address made from the server's URI template, which may use content_id,
 * rating_system and rating.
 */
class TemplateAdVastUrlProvider(
        private val contentId: String,
        private val rating: AdCertificationRating?,
        private val template: String
) : AdVastUrlProvider {
    override val vastUrl: Uri
        get() = Uri.parse(UriTemplate.fromTemplate(template)
                .set("content_id", contentId)
                .apply {
                    rating?.let {
                        set("rating_system", it.system)
                        set("rating", it.tag)
                    }
                }
                .expand())
}
