/*
 * Passes on the fingerprint manager's stream of hints, errors and unlocked PINs, moved to the main
 * thread so a screen can show each step directly.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.utils.FingerprintManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class ObservePinByFingerprintInteractor : ObservableInteractor<PinByFingerprintState, NoParams> {
    override fun interact(params: NoParams): Observable<PinByFingerprintState> =
            FingerprintManager.observePin().observeOn(AndroidSchedulers.mainThread())
}
