package com.talnemex.data

/**
 * A payment page of an outside gateway: open url with method ("GET" or "POST") and params.
 */
data class ExternalPaymentForm(
        val url: String,
        val method: String?,
        val params: Map<String, String>?
)
