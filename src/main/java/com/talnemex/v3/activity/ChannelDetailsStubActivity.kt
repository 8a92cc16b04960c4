package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.holders.StubDetailsHolder
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ChannelDetailsStubPresenter
import com.talnemex.v3.view.ChannelDetailsStubView

/**
 * The channel page without the player, for builds that use stub pages for content. Extra "id": the
 * channel.
 */
class ChannelDetailsStubActivity : MvpActivity<ChannelDetailsStubPresenter, ChannelDetailsStubView>() {

    override fun createMvpPresenter() = ChannelDetailsStubPresenter(intent.getStringExtra("id").orEmpty())

    override fun createMvpView(): ChannelDetailsStubView {
        setContentView(R.layout.activity_details_stub)
        return ChannelDetailsStubView(StubDetailsHolder(this))
    }
}
