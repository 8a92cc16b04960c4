package com.talnemex.data.subscriptions

/**
 * The server's check of a Play store purchase: status is "pending", "validated" or
 * "not_validated".
 */
data class InAppValidationData(
        val id: String,
        val status: String
)
