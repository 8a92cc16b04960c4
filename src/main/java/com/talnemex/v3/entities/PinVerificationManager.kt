package com.talnemex.v3.entities

import rx.Observable

/**
 * Whether content restricted by parental control needs the PIN: only with both the PIN and
 * parental control on.
 */
object PinVerificationManager {
    fun observeIsPinCheckRequiredForParentalControl(): Observable<Boolean> =
            SecurityManager.observeSecuritySettings()
                    .map { it != null && it.pinEnabled && it.parentalControlEnabled }
                    .distinctUntilChanged()
}
