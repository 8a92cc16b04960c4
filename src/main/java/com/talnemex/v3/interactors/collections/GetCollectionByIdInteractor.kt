package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ShortCollectionItem
import rx.Single

/**
 * The collection with the given id. Fails for a collection of a type the app can't show.
 */
class GetCollectionByIdInteractor : SingleInteractor<ShortCollectionItem, String> {
    override fun interact(params: String): Single<ShortCollectionItem> =
        Api().getCollectionById(params).map { dto ->
            CollectionToShortItemMapper(dto)
                ?: throw IllegalArgumentException("Unsupported collection type ${dto.type}")
        }
}
