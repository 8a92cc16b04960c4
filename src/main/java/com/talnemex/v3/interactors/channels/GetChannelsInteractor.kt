/*
 * Fetches a chunk of short channels through Api and turns each DTO into a ShortChannelItem.
 * interact only maps what loadChunk emits, and loadChunk may chain a second request before
 * emitting. A single interact call can therefore cover two network calls.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

class GetChannelsInteractor : GetChunkInteractor<ChannelsParams, ShortChannelItem> {
    override fun interact(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelItem>> =
            loadChunk(params).map { chunk ->
                chunk.mapItems { ShortChannelItem.fromDto(it) }
            }

    private fun loadChunk(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> =
            Api().getShortChannels(params).flatMap { chunk ->
                loadNextChunkIfNeededToFillLimit(params, chunk)
            }

    // When a first-ids request returns fewer items than the limit, the rest is
    // loaded from the regular listing and appended to the same chunk.
    private fun loadNextChunkIfNeededToFillLimit(
            params: ChannelsParams,
            chunk: ItemsChunk<ChannelsParams, ShortChannelDto>
    ) = params.limit.minus(chunk.items.size).let { remaining ->
        chunk.nextChunkParams?.takeIf { !it.firstIdsMode && params.firstIdsMode && remaining > 0 }?.let { nextChunkParams ->
            val updatedParams = nextChunkParams.copy(limit = remaining)
            // For example, a limit of 20 where the first-ids chunk holds 8 items asks for 12 more.
            // The combined chunk's next params are reset to 20, so later pages load at full size.
            // If there are no next params, nothing is missing, or the next params are still in
            // first-ids mode, the chunk is passed on unchanged.
            Api().getShortChannels(updatedParams).map { nextChunk ->
                ItemsChunk.combine(chunk, nextChunk).copy(
                        nextChunkParams = nextChunk.nextChunkParams?.copy(
                                limit = params.limit
                        )
                )
            }
        }
    } ?: Single.just(chunk)
}
