/*
 * Keeps one list-state observation at a time and passes each state it emits to the view.
 * setItemsChunkInteractor wraps a chunk interactor and its first-chunk params in
 * ObserveItemsListStateInteractor and ObserveItemsListStateWithContentUpdatesInteractor.
 * setListItemsStateInteractor drops the previous observation and wraps the new one in
 * InterruptObservingWhenOfflineInteractor with an empty state. It starts the new observation only
 * while isActive is true. onViewAttached tries to start it again, so an interactor set before
 * attachment starts once the view is attached.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.interactors.offline.MayOfflineState

open class ItemsListPresenter : MvpPresenter<ItemsList.View>(), ItemsList.Presenter {
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null
    private var observeItems: ObservableInteractor<out MayOfflineState<out ItemsListState<*>>, in NoParams>? = null

    override fun onScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }

    fun <TParams, TItem : Any> setItemsChunkInteractor(
        interactor: GetChunkInteractor<TParams, TItem>,
        firstChunkParams: TParams
    ) = setListItemsStateInteractor(
        ObserveItemsListStateWithContentUpdatesInteractor(
            ObserveItemsListStateInteractor(interactor, firstChunkParams)
        )
    )

    fun <TItem : Any> setListItemsStateInteractor(
        listItemsStateInteractor: ObservableInteractor<ItemsListState<TItem>, in NoParams>
    ) {
        observeItems?.let { dropInteraction(it) }
        observeItems = InterruptObservingWhenOfflineInteractor(listItemsStateInteractor, ItemsListState.empty())
        // The check uses the unwrapped interactor, so scroll-near-end events are ignored unless
        // that interactor implements CanHandleScrollNearToEnd.
        scrollNearToEndHandler = listItemsStateInteractor as? CanHandleScrollNearToEnd

        startObservingItemsIfReady()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        startObservingItemsIfReady()
    }

    private fun startObservingItemsIfReady() {
        if (isActive) {
            observeItems?.invoke {
                view?.showState(it)
            }
        }
    }
}
