package com.talnemex.data

/**
 * The phone number the mobile network reports for this device, and the token that proves it to
 * the msisdn sign-in.
 */
data class MsisdnData(
        val msisdn: String?,
        val token: String?
)
