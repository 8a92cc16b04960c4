/*
 * Forgets the PIN saved for fingerprint unlock. The drop runs when the Completable is subscribed,
 * not when interact is called.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable

class DisableFingerprintInteractor : CompletableInteractor<NoParams> {
    override fun interact(params: NoParams): Completable = Completable.fromAction { FingerprintManager.dropSavedPin() }
}
