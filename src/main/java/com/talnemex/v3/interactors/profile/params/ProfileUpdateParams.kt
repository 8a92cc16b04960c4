package com.talnemex.v3.interactors.profile.params

import com.talnemex.v3.items.ProfileItem

/**
 * A profile as it was (original) and as it should be saved (changed).
 */
data class ProfileUpdateParams(
        val original: ProfileItem,
        val changed: ProfileItem
)
