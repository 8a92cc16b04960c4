/*
 * Hands the PIN it is given to FingerprintManager.savePin and returns that call's Completable
 * unchanged.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable

class SavePinWithFingerprintInteractor : CompletableInteractor<String> {
    override fun interact(params: String): Completable = FingerprintManager.savePin(params)
}
