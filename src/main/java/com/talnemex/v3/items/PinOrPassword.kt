package com.talnemex.v3.items

/**
 * Proof of identity for a PIN change: the current PIN or the account password.
 */
data class PinOrPassword(
        val pin: String? = null,
        val password: String? = null
)
