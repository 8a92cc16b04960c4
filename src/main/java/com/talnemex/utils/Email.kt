/*
 * Wraps the text with surrounding whitespace trimmed; null becomes empty, which fails the platform
 * e-mail pattern.
 */
package com.talnemex.utils

import android.util.Patterns

/**
 * An e-mail address as typed.
 */
class Email private constructor(val value: String) {
    val isValid: Boolean get() = Patterns.EMAIL_ADDRESS.matcher(value).matches()
    val isInValid: Boolean get() = !isValid

    companion object {
        @JvmStatic
        fun parse(text: String?) = Email(text?.trim() ?: "")
    }
}
