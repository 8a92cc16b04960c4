package com.talnemex.v3.contract

/**
 * The entries of the account screen that depend on the account. Managing the account needs a
 * signed-in phone account.
 */
data class AccountOptions(
        val phoneFormatted: String,
        val subscriptionsAvailable: Boolean,
        val myCardsAvailable: Boolean,
        val manageAccountAvailable: Boolean = phoneFormatted.isNotEmpty()
)
