/*
 * Reads the cached security settings first. If a PIN is on and has not been validated, it answers
 * that the PIN is needed, without calling the server. Otherwise it sends the new state and stores
 * and returns the settings it gets back. Results arrive on the main thread.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.data.SecuritySettingsData
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * Turns parental control on or off. With a PIN set, the PIN must be validated first.
 */
class ChangeParentalControlInteractor :
        SingleInteractor<MayRequirePinValidation<SecuritySettingsData>, MayRequirePinParams<Boolean>> {
    override fun interact(params: MayRequirePinParams<Boolean>): Single<MayRequirePinValidation<SecuritySettingsData>> =
            SecurityManager.securitySettings.flatMap { settings ->
                if (!params.pinValidated && settings?.pinEnabled == true) {
                    // No settings are returned here; the caller must ask for the PIN and call
                    // again with pinValidated set.
                    Single.just(MayRequirePinValidation<SecuritySettingsData>(true, null))
                } else {
                    // Null settings count as no PIN. The returned settings reach SecurityManager
                    // before the caller sees them.
                    ApiUser().changeParentalControl(params.params).toSingle()
                            .map { it.data }
                            .doOnSuccess { SecurityManager.updateSettings(it) }
                            .map { MayRequirePinValidation(false, it) }
                }
            }.observeOn(AndroidSchedulers.mainThread())
}
