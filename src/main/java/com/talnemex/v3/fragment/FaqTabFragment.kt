package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FaqTabPresenter
import com.talnemex.v3.view.FaqTabView

/**
 * The FAQ of one platform (argument "platform").
 */
class FaqTabFragment : MvpFragment<FaqTabPresenter, FaqTab.View>() {

    override fun createMvpPresenter() = FaqTabPresenter(arguments?.getString(ARG_PLATFORM))

    override fun createMvpView(view: View, activity: FragmentActivity): FaqTab.View = FaqTabView(
            view.findViewById(R.id.loadingIndicator),
            view.findViewById<RecyclerView>(R.id.list),
            RouterImpl(activity)
    )

    override fun getLayoutRes() = R.layout.fragment_faq_tab

    companion object {
        private const val ARG_PLATFORM = "platform"

        @JvmStatic
        fun newInstance(platform: String) = FaqTabFragment().apply {
            arguments = Bundle().apply { putString(ARG_PLATFORM, platform) }
        }
    }
}
