/*
 * Turns profile data into profile items, marking the one whose id matches the current profile and
 * giving each a tracking id "f" plus its one-based position.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.data.ProfileData
import com.talnemex.utils.Util
import com.talnemex.v3.items.ProfileItem
import rx.functions.Func2

object ProfileListMapper : Func2<List<ProfileData>, ProfileItem?, List<ProfileItem>> {
    override fun call(profilesData: List<ProfileData>, currentProfileItem: ProfileItem?): List<ProfileItem> {
        return profilesData.map {
            val isCurrent = currentProfileItem != null && currentProfileItem.id == it.id
            var index = profilesData.indexOf(it)
            // Tracking ids of the first profiles are numbered from the other side in RTL layouts
            if (Util.isRTL() && index < 3) {
                // Reverses only the first min(3, size) positions: with five profiles, index 0
                // becomes 2 ("f3"), 2 becomes 0 ("f1"), and index 3 stays "f4"; with two profiles,
                // 0 and 1 swap.
                index = Math.min(3, profilesData.size) - index - 1
            }
            ProfileItem.fromData(it)
                    .copy(trackingId = "f${index + 1}")
                    .copy(isCurrent = isCurrent)
        }
    }
}
