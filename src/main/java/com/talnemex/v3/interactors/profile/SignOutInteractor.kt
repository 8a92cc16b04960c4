/*
 * Signs out by fetching the linked devices and handing them to LinkedDevicesSignOut, then drops
 * the saved PIN, the access token and the profile cache.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiClient
import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable

class SignOutInteractor : CompletableInteractor<NoParams> {

    override fun interact(params: NoParams): Completable = ApiUser().getLinkedDevices()
            .toSingle()
            .flatMapCompletable(LinkedDevicesSignOut)
            .onErrorComplete()
            .doOnCompleted {
                FingerprintManager.dropSavedPin()
                ApiClient.getTokenAuthenticator().cleanAccessToken()
                ProfileCache.invalidate()
            }
}
