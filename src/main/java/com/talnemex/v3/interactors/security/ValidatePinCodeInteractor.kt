/*
 * Asks the server through ApiUser whether a PIN is valid, and delivers the yes-or-no answer on the
 * Android main thread.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * Whether the PIN is the account's PIN.
 */
class ValidatePinCodeInteractor : SingleInteractor<Boolean, String> {
    /**
     * A response without data counts as invalid, so the Single gives false rather than null.
     */
    override fun interact(params: String): Single<Boolean> =
            ApiUser().validatePin(params).toSingle()
                    .map { it.data?.isValid ?: false }
                    .observeOn(AndroidSchedulers.mainThread())
}
