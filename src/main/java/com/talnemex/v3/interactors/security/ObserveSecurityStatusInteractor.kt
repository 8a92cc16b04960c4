/*
 * Merges the latest security settings and the fingerprint enabled flag into one SecurityStatus. It
 * emits again whenever either of the two changes.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.SecurityStatus
import com.talnemex.v3.utils.FingerprintManager
import rx.Observable

class ObserveSecurityStatusInteractor : ObservableInteractor<SecurityStatus, NoParams> {
    /**
     * Null settings read as PIN and parental control off. Fingerprint availability is checked
     * again on each emission, so a change there shows only when one of the two streams emits.
     */
    override fun interact(params: NoParams): Observable<SecurityStatus> = Observable.combineLatest(
            SecurityManager.observeSecuritySettings(),
            FingerprintManager.observeEnabled()
    ) { settings, fingerprintEnabled ->
        SecurityStatus(
                pinEnabled = settings?.pinEnabled ?: false,
                parentalControlEnabled = settings?.parentalControlEnabled ?: false,
                fingerprintAvailable = FingerprintManager.isAvailable(),
                fingerprintEnabled = fingerprintEnabled
        )
    }
}
