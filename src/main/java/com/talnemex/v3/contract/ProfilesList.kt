/*
 * Contract for a profile list whose presenter edits or creates profiles. The connection and
 * loading views are nullable, so callers must handle their absence.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProfileItem

object ProfilesList {
    interface View {
        fun showUsers(profiles: List<ProfileItem>)
        val connectionView: Connection.View?
        val loadingIndicatorView: LoadingIndicator.View?
    }

    interface Presenter {
        fun editProfile(profile: ProfileItem)
        fun createNewProfile()
    }
}
