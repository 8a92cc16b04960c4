/*
 * Zip combiner for password login: ignores the device-link response, records a successful login
 * under the profile's tracking id and returns true.
 */
package com.talnemex.api

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.v3.items.ProfileItem
import rx.functions.Func2

object AuthorizeUserLogin : Func2<BaseServerResponse, ProfileItem, Boolean> {
    override fun call(baseServerResponse: BaseServerResponse, profile: ProfileItem): Boolean {
        AnalyticsManager.trackAuthSuccessfulLogin(profile.trackingId)
        return true
    }
}
