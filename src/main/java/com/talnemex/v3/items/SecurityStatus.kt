/*
 * Flags for PIN, parental control, and fingerprint availability and use.
 */
package com.talnemex.v3.items

data class SecurityStatus(
        val pinEnabled: Boolean,
        val parentalControlEnabled: Boolean,
        val fingerprintAvailable: Boolean,
        val fingerprintEnabled: Boolean
)
