package com.talnemex.v3.contract

import com.talnemex.v3.items.ProfileItem

/**
 * Gives one of the account's profiles a switch code, so that the code switches to it.
 */
interface ProfileSwitchCodeBindingPage {
    interface View {
        fun showProfiles(profiles: List<ProfileItem>)
        fun showBindingError()
        fun close()
    }

    interface Presenter {
        fun bindProfile(profile: ProfileItem)
    }
}
