/*
 * Recasts a profile switch result as a switch-by-code result.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.items.ProfileItem
import rx.functions.Func1

object ToSwitchProfileByCodeResult :
        Func1<MayRequirePinValidation<ProfileItem>, MayRequirePinValidation<SwitchProfileByCodeResult>> {
    /**
     * switched is the inverse of pinValidationRequired: a switch still waiting for the PIN counts
     * as not switched, and its profile passes through unchanged.
     */
    override fun call(switchResult: MayRequirePinValidation<ProfileItem>) = MayRequirePinValidation(
            switchResult.pinValidationRequired,
            SwitchProfileByCodeResult(switchResult.result, !switchResult.pinValidationRequired)
    )
}
