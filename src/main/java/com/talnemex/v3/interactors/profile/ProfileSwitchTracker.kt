/*
 * Runs after a profile switch, notifying SecurityManager first and then reporting a successful
 * login under the new profile's tracking id.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.ProfileItem
import rx.functions.Action1

object ProfileSwitchTracker : Action1<ProfileItem> {
    override fun call(newProfile: ProfileItem) {
        SecurityManager.onProfileSwitched()
        AnalyticsManager.trackAuthSuccessfulLogin(newProfile.trackingId)
    }
}
