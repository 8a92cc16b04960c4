/*
 * Carries app-wide configuration parsed from JSON. No @SerializedName is used, so each property
 * name must match its JSON key exactly. Every top-level field is nullable, so a missing key leaves
 * null and callers must choose defaults.
 */
package com.talnemex.v3.dto

/**
 * Both ad timeout values arrive as strings, so callers parse them into milliseconds themselves.
 */
class ConfigDto(
    val ads_disable_product_id: String?,
    val ads_path: String?,
    val feedback_url_template: String?,
    val player_filters_url: String?,
    val eula_path: String?,
    val privacy_path: String?,
    val fixline_path: String?,
    val why_reg_url: String?,
    val main_site_url: String?,
    val talnemex_russia_market_link: String?,
    val talnemex_market_link: String?,
    val web_auth_link: String?,
    val ntp_server: String?,
    val cast_allowed_drms: List<String>?,
    val allowed_drms: List<String>?,
    val ad_view_preparing_timeout_ms: String?,
    val ad_vast_resolving_timeout_ms: String?,
    val ad_content_local_cdn: String?,
    val show_registration_email: Boolean?,
    val subscription_hide_price_value: Boolean?,
    val ad_player_url: String?,
    val network_test_url_2m: String?,
    val tracking_urls: List<TrackingUrl>?,
    val oauth_providers: List<String>?,
    val sms: SmsServicesConfig?
) {

    /**
     * One entry of tracking_urls, holding just its url.
     */
    class TrackingUrl(val url: String)

    /**
     * SMS availability flags; if Gson finds a key missing, these non-null Booleans are left false.
     */
    class SmsServicesConfig(
        val registration: Boolean,
        val reset_password: Boolean
    )
}
