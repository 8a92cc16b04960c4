/*
 * Fetches one chunk of short movies for the given VOD params and maps each DTO to a poster item,
 * keeping the chunk's paging params so the next chunk can be requested.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.VodParams
import rx.Single

/**
 * A chunk of the movies matching the filters, as posters.
 */
class GetMoviesInteractor : GetChunkInteractor<VodParams, ShortMoviePosterItem> {
    override fun interact(params: VodParams): Single<ItemsChunk<VodParams, ShortMoviePosterItem>> =
        Api().getShortMovies(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}
