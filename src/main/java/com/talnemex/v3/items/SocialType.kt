/*
 * Social account types, each paired with the exact string used to parse it.
 */
package com.talnemex.v3.items

enum class SocialType(val value: String) {
    VK("vkontakte"),
    DEVELOPER("developer"),
    FACEBOOK("facebook"),
    GOOGLE_AUTH2("google_oauth2"),
    ODNOKLASSNIKI("odnoklassniki"),
    TWITTER("twitter");

    companion object {
        /**
         * Matching is exact and case-sensitive, and null or unknown text returns null.
         */
        fun parse(text: String?) = values().firstOrNull { it.value == text }
    }
}
