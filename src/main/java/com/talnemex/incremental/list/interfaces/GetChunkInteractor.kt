package com.talnemex.incremental.list.interfaces

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.SingleInteractor

/**
 * Loads one chunk of a list; the chunk tells the params of the next one.
 */
interface GetChunkInteractor<TParams, TItem : Any> : SingleInteractor<ItemsChunk<TParams, TItem>, TParams>
