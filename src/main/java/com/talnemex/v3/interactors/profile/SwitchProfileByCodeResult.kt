package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.ProfileItem

/**
 * The profile current after a switch by code, and whether the code found a profile.
 */
data class SwitchProfileByCodeResult(
        val profile: ProfileItem?,
        val switched: Boolean
)
