/*
 * Fetches the pictures a profile can take from the server, as one list.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.AvatarItem
import rx.Single

/**
 * The pictures a profile can take.
 */
class GetAvailableAvatars : SingleInteractor<List<AvatarItem>, NoParams> {
    /**
     * A response without data gives an empty list, not an error.
     */
    override fun interact(params: NoParams): Single<List<AvatarItem>> =
            Api().getAvatars().toSingle().map { response -> response.data.orEmpty().map { AvatarItem.fromData(it) } }
}
