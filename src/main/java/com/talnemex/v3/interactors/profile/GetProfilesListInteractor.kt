/*
 * Loads the server's profiles and the cached current profile together, and hands both to
 * ProfileListMapper.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Single

/**
 * The account's profiles, the current one marked.
 */
class GetProfilesListInteractor : SingleInteractor<List<ProfileItem>, NoParams> {
    /**
     * Widening the type to ProfileItem? lets a failed read of the current profile become null, so
     * the list still loads. Missing data becomes an empty list.
     */
    override fun interact(params: NoParams): Single<List<ProfileItem>> = Single.zip(
            ApiUser().getProfiles().toSingle().map { it.data.orEmpty() },
            ProfileCache.currentProfile.map<ProfileItem?> { it }.onErrorReturn { null },
            ProfileListMapper
    )
}
