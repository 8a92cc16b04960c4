package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.holders.StubDetailsHolder
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MovieDetailsStubPresenter
import com.talnemex.v3.view.MovieDetailsStubView

/**
 * The movie page without the player, for builds that use stub pages for content. Extra "id": the
 * movie.
 */
class MovieDetailsStubActivity : MvpActivity<MovieDetailsStubPresenter, MovieDetailsStubView>() {

    override fun createMvpPresenter() = MovieDetailsStubPresenter(intent.getStringExtra("id").orEmpty())

    override fun createMvpView(): MovieDetailsStubView {
        setContentView(R.layout.activity_details_stub)
        return MovieDetailsStubView(StubDetailsHolder(this), RouterImpl(this))
    }
}
