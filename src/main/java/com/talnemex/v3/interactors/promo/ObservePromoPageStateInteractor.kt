/*
 * Produces the promo page's list state: the header rows followed by the page's collection
 * segments, which load incrementally. combineLatest merges the two streams. Scroll-near-end calls
 * go only to the segments interactor.
 */
package com.talnemex.v3.interactors.promo

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.collections.GetPageCollectionsWithItems
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.params.CollectionsParams
import rx.Observable

class ObservePromoPageStateInteractor(
    pageId: String,
    observeBannersInteractor: ObservableInteractor<Any?, in NoParams>,
    observeVoteOfferInteractor: ObservableInteractor<VoteOfferItem, in NoParams>? = null
) : CanHandleScrollNearToEnd, ObservableInteractor<ItemsListState<*>, NoParams> {

    /**
     * Stays null until headers first arrive; replayed through startWith so a new subscription can
     * show the previous headers immediately.
     */
    private var lastHeaders: List<Any>? = null

    private val segmentsInteractor = ObserveItemsListStateWithContentUpdatesInteractor(
        ObserveItemsListStateInteractor(
            GetPageCollectionsWithItems(false),
            CollectionsParams(pageId)
        )
    )

    private val headersInteractor = ObservePromoPageHeadersInteractor(
        observeBannersInteractor,
        observeVoteOfferInteractor
    )

    override fun interact(params: NoParams): Observable<ItemsListState<*>> = Observable.combineLatest(
        headersInteractor.interact(NoParams())
            .doOnNext { lastHeaders = it }
            .startWith(lastHeaders),
        segmentsInteractor.interact(params)
    ) { headers, state ->
        when {
            // Until headers are known, the segment items are withheld and the state is copied with
            // an empty list.
            headers == null -> state.copy(emptyList(), true)
            // While the first segment page is still loading, the state is passed on as is, without
            // the headers.
            state.isLoading && state.items.isEmpty() -> state
            else -> state.copy(headers + state.items)
        }
    }

    /**
     * Only the segments paginate; the headers are at most five rows built from whole streams.
     */
    override fun handleScrollNearToEnd() {
        segmentsInteractor.handleScrollNearToEnd()
    }
}
