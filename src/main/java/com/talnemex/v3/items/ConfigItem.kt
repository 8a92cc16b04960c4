/*
 * Holds the app's configuration, built from a server ConfigDto, with each missing field filled
 * from a string resource or a hardcoded default. fromDto maps the DTO, or null, field by field,
 * and EMPTY is that mapping applied to null. getAllowedDrm and getCastAllowedDrm pick the first
 * DRM from a configured preference list that the content offers, falling back to "spbtvcas".
 */
package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.tv.player.PlayerUtils
import com.talnemex.v3.dto.ConfigDto
import java.io.Serializable

/**
 * Implements Serializable, so every property type, including the nested SmsServices, must also
 * serialize for Java serialization to succeed.
 */
data class ConfigItem(
    val adsDisableProductId: String,
    val adsPath: String,
    val feedbackUrlTemplate: String,
    val playerFiltersUrl: String,
    val eulaPath: String,
    val privacyPath: String,
    val fixlinePath: String,
    val whyRegUrl: String,
    val mainSiteUrl: String,
    val talnemexRussiaMarketLink: String,
    val talnemexMarketLink: String,
    val webAuthUrl: String,
    val ntpServer: String,
    val castAllowedDrms: List<String>,
    val allowedDrms: List<String>,
    val adViewPreparingTimeout: Long?,
    val adVastResolvingTimeout: Long?,
    val adContentLocalCdn: String?,
    val isRegistrationEmailRequired: Boolean,
    val needHideAllPrices: Boolean,
    val smsServices: SmsServices,
    val adPlayerUrl: String?,
    val trackingUrls: List<String>?,
    val oauthProviders: List<SocialType>,
    val networkTestUrl2M: String?
) : Serializable {

    /**
     * The true defaults apply when the DTO has no sms block.
     */
    data class SmsServices(
        val registrationAvailable: Boolean = true,
        val resetPasswordAvailable: Boolean = true
    ) : Serializable

    /**
     * Order comes from allowedDrmsInternal, not from availableDrms. With allowed
     * ["widevine","verimatrix"] and available ["verimatrix","widevine"], the result is "widevine".
     * A null or empty list, or no match, gives "spbtvcas".
     */
    fun getAllowedDrm(availableDrms: List<String>?): String {
        return if (availableDrms.isNullOrEmpty()) {
            SPBTVCAS
        } else {
            allowedDrmsInternal.firstOrNull { availableDrms.contains(it) } ?: SPBTVCAS
        }
    }

    /**
     * Uses castAllowedDrms directly, so widevine is not filtered out here even when the player
     * lacks DASH Widevine support.
     */
    fun getCastAllowedDrm(availableDrms: List<String>?): String {
        return if (availableDrms.isNullOrEmpty()) {
            SPBTVCAS
        } else {
            castAllowedDrms.firstOrNull { availableDrms.contains(it) } ?: SPBTVCAS
        }
    }

    // Widevine is left out when the player can't play DASH with Widevine
    private val allowedDrmsInternal: List<String>
        get() = if (PlayerUtils.isPlayertDashWidevineSupported().not()) {
            // The getter runs on every access, so the PlayerUtils check repeats on each
            // getAllowedDrm call instead of being cached.
            allowedDrms.filter { it != "widevine" }
        } else {
            allowedDrms
        }

    companion object {
        @JvmField
        val EMPTY = fromDto(null, TvApplication.getInstance().resources)

        /**
         * Returned when nothing in the preference list matches.
         */
        private const val SPBTVCAS = "spbtvcas"

        /**
         * A null dto or field takes the resource or literal default. Timeouts are parsed with
         * toLongOrNull, so a non-numeric string becomes null. Booleans are true only when the DTO
         * holds true. Providers that SocialType.parse maps to null are dropped. networkTestUrl2M
         * becomes "" rather than null.
         */
        fun fromDto(dto: ConfigDto?, resources: Resources) = ConfigItem(
            adsDisableProductId = dto?.ads_disable_product_id ?: resources.getString(R.string.ads_disable_product_id),
            adsPath = dto?.ads_path ?: "",
            feedbackUrlTemplate = dto?.feedback_url_template ?: resources.getString(R.string.feedback_url_template),
            playerFiltersUrl = dto?.player_filters_url ?: resources.getString(R.string.player_filters_url),
            eulaPath = dto?.eula_path ?: resources.getString(R.string.license_terms),
            privacyPath = dto?.privacy_path ?: resources.getString(R.string.license_privacy),
            fixlinePath = dto?.fixline_path ?: resources.getString(R.string.fixline_registration_link),
            whyRegUrl = dto?.why_reg_url ?: resources.getString(R.string.why_reg_url),
            mainSiteUrl = dto?.main_site_url ?: resources.getString(R.string.web_url),
            talnemexRussiaMarketLink = dto?.talnemex_russia_market_link ?: resources.getString(R.string.google_play_link),
            talnemexMarketLink = dto?.talnemex_market_link ?: resources.getString(R.string.google_play_link),
            webAuthUrl = dto?.web_auth_link ?: resources.getString(R.string.web_auth_url),
            ntpServer = dto?.ntp_server ?: resources.getString(R.string.default_ntp_server),
            castAllowedDrms = dto?.cast_allowed_drms ?: listOf("widevine", SPBTVCAS),
            allowedDrms = dto?.allowed_drms ?: listOf("widevine", "verimatrix"),
            adViewPreparingTimeout = dto?.ad_view_preparing_timeout_ms?.toLongOrNull(),
            adVastResolvingTimeout = dto?.ad_vast_resolving_timeout_ms?.toLongOrNull(),
            adContentLocalCdn = dto?.ad_content_local_cdn,
            isRegistrationEmailRequired = dto?.show_registration_email == true,
            needHideAllPrices = dto?.subscription_hide_price_value == true,
            smsServices = dto?.sms?.let { SmsServices(it.registration, it.reset_password) }
                ?: SmsServices(),
            adPlayerUrl = dto?.ad_player_url,
            trackingUrls = dto?.tracking_urls?.map { it.url },
            oauthProviders = dto?.oauth_providers?.mapNotNull { SocialType.parse(it) }.orEmpty(),
            networkTestUrl2M = dto?.network_test_url_2m.orEmpty()
        )
    }
}
