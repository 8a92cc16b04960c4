/*
 * Pairs each sign-in and sign-up sentence resource with its link words and the matching URLs from
 * a ConfigItem. A null or empty URL in the config leaves that word as plain text.
 */
package com.talnemex.utils

import com.talnemex.lib.R
import com.talnemex.v3.items.ConfigItem

/**
 * The sentences with links of the sign-in and sign-up screens, their URLs taken from the config.
 */
class SentenceWithLinksFactory private constructor() {

    fun createSignInWhyRegisterSentence(config: ConfigItem) = SentenceWithLinks(
            R.string.sign_in_why_register_sentence,
            listOf(SentenceWithLinks.Link(R.string.sign_in_why_register_link, config.whyRegUrl))
    )

    /**
     * The list order decides which placeholder each link fills: the license link fills %1$s and
     * the privacy link fills %2$s.
     */
    fun createSignInLicenseSentence(config: ConfigItem) = SentenceWithLinks(
            R.string.sign_in_license_sentence,
            listOf(
                    SentenceWithLinks.Link(R.string.license_agreement_link, config.eulaPath),
                    SentenceWithLinks.Link(R.string.privacy_policy_link, config.privacyPath)
            )
    )

    fun createSignUpLicenseSentence(config: ConfigItem) = SentenceWithLinks(
            R.string.sign_up_license_sentence,
            listOf(
                    SentenceWithLinks.Link(R.string.license_agreement_link, config.eulaPath),
                    SentenceWithLinks.Link(R.string.privacy_policy_link, config.privacyPath)
            )
    )

    fun createSignUpFixlineRegistrationMessage(config: ConfigItem) = SentenceWithLinks(
            R.string.sign_up_fixline_registration_message,
            listOf(SentenceWithLinks.Link(R.string.sign_up_fixline_registration_link, config.fixlinePath))
    )

    companion object {
        // The factory has no fields, so every caller shares this one eagerly created instance.
        private val INSTANCE = SentenceWithLinksFactory()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
