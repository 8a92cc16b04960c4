/*
 * Phase kinds with their codes. parse returns the entry whose code equals the text, and UNKNOWN
 * for null or unmatched text.
 */
package com.talnemex.v3.items

enum class PhaseType(val code: String) {
    TRIAL("trial"),
    EVERGREEN("evergreen"),
    DISCOUNT("discount"),
    PROMO("promo"),
    UNKNOWN("");

    companion object {
        fun parse(text: String?): PhaseType {
            return text?.let {
                PhaseType.values().firstOrNull { phaseType ->
                    phaseType.code == it
                }
            } ?: UNKNOWN
        }
    }
}
