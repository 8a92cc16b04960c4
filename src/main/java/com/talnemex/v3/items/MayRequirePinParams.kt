package com.talnemex.v3.items

/**
 * Parameters of an action that may need the PIN; pinValidated tells that the user has just
 * entered the right PIN.
 */
data class MayRequirePinParams<out T>(
        val params: T,
        val pinValidated: Boolean = false
)
