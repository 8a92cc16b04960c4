/*
 * A list page of the profile's unfinished movies and episodes, loaded chunk by chunk through
 * GetContinueWatchingPageInteractor and showing its own text when the list is empty.
 */
package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.watched.GetContinueWatchingPageInteractor
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.presenter.ItemsListPresenter

/**
 * The movies and episodes the current profile has begun and not finished.
 */
class ContinueWatchingPageFragment : ItemsListPageFragment<ItemsListPresenter>(R.string.continue_watching_empty) {

    override val pageTitle: String get() = getString(R.string.continue_watching)

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        // Paging starts from a default PaginationParams.
        setItemsChunkInteractor(GetContinueWatchingPageInteractor(), PaginationParams())
    }
}
