package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.presenter.FavoriteMoviesPresenter

/**
 * The movies the current profile has put aside to watch later.
 */
class FavoriteMoviesFragment : ItemsListPageFragment<FavoriteMoviesPresenter>(R.string.favorites_empty) {

    override val pageTitle: String get() = getString(R.string.watch_later)

    override fun createMvpPresenter() = FavoriteMoviesPresenter()
}
