package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.PinOrPassword
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

/**
 * Removes the account's PIN, proven by the PIN or the password. The PIN kept for the fingerprint
 * goes with it.
 */
class DropPinCodeInteractor : CompletableInteractor<PinOrPassword> {
    override fun interact(params: PinOrPassword): Completable =
            ApiUser().dropPinCode(params.pin, params.password).toCompletable()
                    .doOnCompleted {
                        FingerprintManager.dropSavedPin()
                        SecurityManager.reload()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
}
