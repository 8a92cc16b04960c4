package com.talnemex.v3.interactors.profile.params

/**
 * What to offer the user after a profile was saved.
 */
enum class SuggestWhenProfileSaved {
    NOTHING,
    SET_PIN,
    ENABLE_PARENTAL_CONTROL
}
