/*
 * Menu header state: the current profile, which may be null, plus auth and profile-visibility
 * flags.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class MenuHeader(
    val currentProfile: ProfileItem?,
    val isAuthRequired: Boolean,
    val isAuthorized: Boolean,
    val profilesShown: Boolean
) : WithId {
    /**
     * Constant, so every MenuHeader instance reports the same id.
     */
    override val id = "MenuHeader"
}
