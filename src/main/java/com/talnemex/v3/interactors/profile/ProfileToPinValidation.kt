/*
 * Wraps a profile in MayRequirePinValidation with false as its first argument; a null profile is
 * passed through unchanged.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.items.ProfileItem
import rx.functions.Func1

object ProfileToPinValidation : Func1<ProfileItem, MayRequirePinValidation<ProfileItem>> {
    override fun call(profile: ProfileItem?) = MayRequirePinValidation(false, profile)
}
