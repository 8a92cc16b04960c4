package com.talnemex.v3.interactors.watched

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.params.PaginationParams
import rx.Single

/**
 * The continue-watching list of its page: the movies and episodes chunk by chunk, under a heading
 * when there are any.
 */
class GetContinueWatchingPageInteractor : GetChunkInteractor<PaginationParams, Any> {
    private val getContinueWatching = GetContinueWatchingMoviesAndEpisodesInteractor()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> =
        getContinueWatching.interact(params).map { chunk ->
            val header = listOf<Any>(ContinueWatchingHeader).takeIf { params.offset == 0 && chunk.items.isNotEmpty() }.orEmpty()
            ItemsChunk(header + chunk.items, chunk.nextChunkParams, chunk.possibleTotalCount)
        }
}
