package com.talnemex.activity

import com.talnemex.smartphone.databinding.PageStubBinding
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.presenter.ConnectionPresenter
import com.talnemex.v3.view.ConnectionView
import com.talnemex.v3.view.ViewContext

/**
 * A page that is not available yet; it tells when the device is offline.
 */
class StubActivity : MvpActivity<ConnectionPresenter, Connection.View>() {

    override fun createMvpPresenter() = ConnectionPresenter()

    override fun createMvpView(): Connection.View {
        val binding = PageStubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val activity = this
        val view = ConnectionView(object : ViewContext {
            override val activity get() = activity
        })
        binding.setModel(view)
        return view
    }
}
