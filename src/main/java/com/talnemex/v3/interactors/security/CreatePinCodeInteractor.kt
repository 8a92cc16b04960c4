/*
 * Creates the PIN on the server, then turns parental control on if the constructor flag asks for
 * it. The security settings are reloaded only after both calls complete, and completion arrives on
 * the main thread.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.SecurityManager
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

/**
 * Sets the account's PIN, and turns parental control on after it when asked to.
 */
class CreatePinCodeInteractor(private val enableParentalControl: Boolean) : CompletableInteractor<String> {
    override fun interact(params: String): Completable {
        val create = ApiUser().createNewPin(params).toCompletable()
        val then = if (enableParentalControl) {
            ApiUser().changeParentalControl(true).toCompletable()
        } else {
            Completable.complete()
        }
        // andThen subscribes to the second call only after the PIN creation completes. A creation
        // error ends the chain with no reload.
        return create.andThen(then)
                .doOnCompleted { SecurityManager.reload() }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
