package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.holders.StubDetailsHolder
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SeriesDetailsStubPresenter
import com.talnemex.v3.view.SeriesDetailsStubView

/**
 * The series page without the player, for builds that use stub pages for content. Extra "id": the
 * series.
 */
class SeriesDetailsStubActivity : MvpActivity<SeriesDetailsStubPresenter, SeriesDetailsStubView>() {

    override fun createMvpPresenter() = SeriesDetailsStubPresenter(intent.getStringExtra("id").orEmpty())

    override fun createMvpView(): SeriesDetailsStubView {
        setContentView(R.layout.activity_details_stub)
        return SeriesDetailsStubView(StubDetailsHolder(this), RouterImpl(this))
    }
}
