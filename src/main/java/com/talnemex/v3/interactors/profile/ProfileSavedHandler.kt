package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.utils.UserChangeNotifier
import com.talnemex.v3.interactors.profile.params.ProfileUpdateResult
import rx.functions.Action1

/**
 * A saved current profile makes the cached one stale; the profile lists are told to reload.
 */
object ProfileSavedHandler : Action1<ProfileUpdateResult> {
    override fun call(result: ProfileUpdateResult) {
        if (result.profile.isCurrent) {
            ProfileCache.invalidate()
        }
        UserChangeNotifier.getInstance().onAccountChanged()
    }
}
