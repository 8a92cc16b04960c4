/*
 * Walks a chunked list to its end by following each chunk's nextChunkParams, filters the items on
 * the way and collects the kept ones into one list.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Observable
import rx.Single

/**
 * All the items of a chunked list, chunk after chunk, that pass the predicate with the given
 * filter.
 */
class GetAllItemsFilteredInteractor<TItem : Any, TParams, TFilter>(
    private val interactor: GetChunkInteractor<TParams, TItem>,
    private val filter: TFilter,
    private val predicate: (TItem, TFilter) -> Boolean
) : SingleInteractor<List<TItem>, TParams> {

    override fun interact(params: TParams): Single<List<TItem>> =
        loadFrom(params).toList().toSingle()

    private fun loadFrom(params: TParams): Observable<TItem> =
        interactor.interact(params).toObservable().concatMap { chunk ->
            val items = Observable.from(chunk.items.filter { predicate(it, filter) })
            // concatWith subscribes to the next chunk only after this chunk's items are out, so
            // chunks load one at a time and keep their order; a null nextChunkParams ends the
            // recursion.
            chunk.nextChunkParams?.let { next -> items.concatWith(loadFrom(next)) } ?: items
        }
}
