package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiAuth
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.items.ProfileItem
import rx.Single

/**
 * Makes a profile the current one. Switching to a kid profile while PIN and parental control are
 * on needs the PIN first: then nothing is switched and the result asks for it.
 */
class SwitchProfileInteractor : SingleInteractor<MayRequirePinValidation<ProfileItem>, MayRequirePinParams<ProfileItem>> {
    override fun interact(params: MayRequirePinParams<ProfileItem>): Single<MayRequirePinValidation<ProfileItem>> {
        val profile = params.params
        val pinRequired: Single<Boolean> =
                if (params.pinValidated) Single.just(false)
                else SecurityManager.securitySettings.map { PinRequiredCheck.call(profile, it) }
        return pinRequired.flatMap { required ->
            if (required) {
                Single.just(MayRequirePinValidation(true, profile))
            } else {
                ApiAuth().switchProfile(profile.id).toSingle()
                        .flatMap { ProfileCache.invalidate().currentProfile }
                        .doOnSuccess(ProfileSwitchTracker)
                        .map(ProfileToPinValidation)
            }
        }
    }
}
