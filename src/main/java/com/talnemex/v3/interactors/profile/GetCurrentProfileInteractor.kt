/*
 * Gives the profile held by the profile cache, with its isCurrent flag forced to true whatever the
 * cached copy holds.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Single

class GetCurrentProfileInteractor : SingleInteractor<ProfileItem, NoParams> {
    override fun interact(params: NoParams): Single<ProfileItem> =
            ProfileCache.currentProfile.map { it.copy(isCurrent = true) }
}
