/*
 * Lists the current profile's favorite channels through the shared list page, titled "my channels"
 * and showing the favorites-empty text when there are none.
 */
package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.presenter.FavoriteChannelsPresenter

/**
 * The favorite channels of the current profile.
 */
class FavoriteChannelsFragment : ItemsListPageFragment<FavoriteChannelsPresenter>(R.string.favorites_empty) {

    override val pageTitle: String get() = getString(R.string.my_channels)

    override fun createMvpPresenter() = FavoriteChannelsPresenter()
}
