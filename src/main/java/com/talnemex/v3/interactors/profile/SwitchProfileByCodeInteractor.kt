/*
 * Switches to the profile whose switch code equals the given code. It loads the profile list, and
 * on a match delegates to SwitchProfileInteractor with the same pin-validated flag, converting
 * that result with ToSwitchProfileByCodeResult. Without a match it returns the current profile
 * with a false flag and no PIN request, so a wrong code never fails the Single.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import rx.Single

class SwitchProfileByCodeInteractor : SingleInteractor<MayRequirePinValidation<SwitchProfileByCodeResult>, MayRequirePinParams<String>> {
    private val getProfiles = GetProfilesListInteractor()
    private val switchProfile = SwitchProfileInteractor()

    override fun interact(params: MayRequirePinParams<String>): Single<MayRequirePinValidation<SwitchProfileByCodeResult>> {
        LogTv.d(this, "search for profile by code:", params)
        return getProfiles.interact(NoParams())
                .flatMap { profilesList ->
                    val foundCodeProfile = profilesList.find { it.switchCode == params.params }
                    if (foundCodeProfile != null) {
                        switchProfile.interact(MayRequirePinParams(foundCodeProfile, params.pinValidated))
                                .map(ToSwitchProfileByCodeResult)
                    } else {
                        // The current profile comes from the isCurrent flag that ProfileListMapper
                        // sets; it is null when no profile is marked current.
                        val result = SwitchProfileByCodeResult(profilesList.find { it.isCurrent }, false)
                        Single.just(MayRequirePinValidation(false, result))
                    }
                }
    }
}
