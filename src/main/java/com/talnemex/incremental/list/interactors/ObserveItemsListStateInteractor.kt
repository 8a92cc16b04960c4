package com.talnemex.incremental.list.interactors

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Observes a list that is loaded chunk by chunk: the first chunk loads on the first subscription,
 * every next one on handleScrollNearToEnd while there is one. The loaded items are kept, so a new
 * subscription gets them at once. A failed load ends the subscriptions with the error; the next
 * subscription loads the failed chunk again: at once when nothing is loaded yet, else on
 * handleScrollNearToEnd.
 */
class ObserveItemsListStateInteractor<TParams, TItem : Any>(
    private val interactor: GetChunkInteractor<TParams, TItem>,
    private val params: TParams
) : ObservableInteractor<ItemsListState<TItem>, NoParams>, CanHandleScrollNearToEnd {

    private val lock = Any()
    private var items: List<TItem> = emptyList()
    private var nextParams: TParams? = params
    private var loading = false
    private var states = BehaviorSubject.create<ItemsListState<TItem>>()

    override fun interact(params: NoParams): Observable<ItemsListState<TItem>> = Observable.defer {
        synchronized(lock) {
            if (states.hasThrowable() || states.hasCompleted()) {
                states = BehaviorSubject.create()
            }
            val subject = states
            if (!loading && items.isEmpty() && nextParams != null) {
                loadNextChunk()
            } else if (!subject.hasValue()) {
                subject.onNext(ItemsListState(items, loading))
            }
            subject.asObservable()
        }
    }

    override fun handleScrollNearToEnd() {
        synchronized(lock) {
            if (!loading && nextParams != null && states.hasValue() && !states.hasThrowable()) {
                loadNextChunk()
            }
        }
    }

    private fun loadNextChunk() {
        val chunkParams = nextParams ?: return
        val subject = states
        loading = true
        subject.onNext(ItemsListState(items, true))
        interactor.interact(chunkParams).subscribe(
            { chunk -> onChunkLoaded(subject, chunk) },
            { error -> onChunkFailed(subject, error) }
        )
    }

    private fun onChunkLoaded(subject: BehaviorSubject<ItemsListState<TItem>>, chunk: ItemsChunk<TParams, TItem>) {
        synchronized(lock) {
            loading = false
            items = items + chunk.items
            nextParams = chunk.nextChunkParams
            // An empty chunk gives the list nothing to scroll, so the next one is asked for at once.
            if (chunk.items.isEmpty() && nextParams != null) {
                loadNextChunk()
            } else {
                subject.onNext(ItemsListState(items, false))
            }
        }
    }

    private fun onChunkFailed(subject: BehaviorSubject<ItemsListState<TItem>>, error: Throwable) {
        synchronized(lock) {
            loading = false
            subject.onError(error)
        }
    }
}
