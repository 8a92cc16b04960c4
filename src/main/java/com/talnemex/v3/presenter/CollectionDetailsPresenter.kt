/*
 * Shows one collection's title and its items list. It uses the collection object when the caller
 * passes one and otherwise fetches it by id once the view attaches. The child list presenter's
 * loader is set from the collection's itemsLoadingParams, either in init or after the fetch. If
 * those params are null, no loader is set.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.interactors.collections.GetCollectionByIdInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.params.CollectionItemsParams

class CollectionDetailsPresenter(private val id: String, private var collection: ShortCollectionItem?)
    : MvpPresenter<CollectionDetails.View>(), CollectionDetails.Presenter {

    private val getCollectionById = GetCollectionByIdInteractor()
    private val collectionItemsInteractor = GetCollectionItemsInteractor()

    private val listPresenter = bindChildTo(ItemsListPresenter()) { it.list }

    /**
     * This must follow the listPresenter and collectionItemsInteractor declarations, because
     * initItemsLoader reads both of them and they would still be null if init ran earlier.
     */
    init {
        initItemsLoader()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        showTitle()
        // While collection is null, a new fetch starts on each attach.
        if (collection == null) {
            getCollectionById(id) {
                collection = it
                initItemsLoader()
                showTitle()
            }
        }
    }

    private fun showTitle() {
        collection?.let {
            view?.showTitle(it.name)
        }
    }

    private fun initItemsLoader() {
        collection
                ?.itemsLoadingParams
                ?.let {
                    listPresenter.setItemsChunkInteractor(collectionItemsInteractor, it)
                }
    }
}
