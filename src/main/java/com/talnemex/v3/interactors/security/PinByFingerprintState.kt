package com.talnemex.v3.interactors.security

/**
 * One step of a fingerprint read: a hint to show, an error to show, or the PIN it unlocked.
 */
data class PinByFingerprintState(
        val helpMessage: String? = null,
        val errorMessage: String? = null,
        val pin: String? = null
)
