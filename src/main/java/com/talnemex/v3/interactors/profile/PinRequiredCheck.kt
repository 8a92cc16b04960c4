/*
 * Returns true only when the new profile is a kid and security settings exist with both PIN and
 * parental control enabled; null settings give false.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.data.SecuritySettingsData
import com.talnemex.v3.items.ProfileItem
import rx.functions.Func2

object PinRequiredCheck : Func2<ProfileItem, SecuritySettingsData?, Boolean> {
    override fun call(newProfile: ProfileItem, securitySettings: SecuritySettingsData?) =
            newProfile.isKid && securitySettings != null && securitySettings.pinEnabled
                    && securitySettings.parentalControlEnabled
}
