/*
 * A saved profile, together with what to offer the user next.
 */
package com.talnemex.v3.interactors.profile.params

import com.talnemex.v3.items.ProfileItem

data class ProfileUpdateResult(
        val profile: ProfileItem,
        val suggestion: SuggestWhenProfileSaved
)
