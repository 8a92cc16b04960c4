package com.talnemex.v3.items

/**
 * The result of an action that may need the PIN first: when pinValidationRequired is true, the
 * action was not done and must be repeated with a validated PIN.
 */
data class MayRequirePinValidation<out T>(
        val pinValidationRequired: Boolean,
        val result: T?
)
