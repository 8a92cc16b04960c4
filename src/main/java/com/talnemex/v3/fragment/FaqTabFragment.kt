/*
 * Shows the FAQ sections of one platform. It reuses the layout, view class and router of the
 * section page, but its presenter is built from the platform argument alone. newInstance creates
 * the fragment with that argument already set.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FaqTabPresenter
import com.talnemex.v3.view.FaqTabView

/**
 * The FAQ of one platform (argument "platform"): a tab of the FAQ screen, and the page
 * Page.FAQ_SECTIONS, titled with the platform's name.
 */
class FaqTabFragment : PageMvpFragment<FaqTabPresenter, FaqTab.View>() {

    override val layoutRes = R.layout.fragment_faq_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set only when the argument parses to a known FaqPlatform; otherwise the
        // page stays untitled. The presenter still gets the raw string, even an unparsable one.
        FaqPlatform.parse(arguments?.getString(ARG_PLATFORM))?.let { setTitle(getString(it.titleRes)) }
    }

    override fun createMvpPresenter() = FaqTabPresenter(arguments?.getString(ARG_PLATFORM))

    override fun createMvpView(view: View, activity: FragmentActivity): FaqTab.View = FaqTabView(
            view.findViewById(R.id.loadingIndicator),
            view.findViewById<RecyclerView>(R.id.list),
            RouterImpl(activity)
    )

    companion object {
        private const val ARG_PLATFORM = "platform"

        @JvmStatic
        fun newInstance(platform: String) = FaqTabFragment().apply {
            // The argument is put into the fragment's arguments bundle, so onCreate and
            // createMvpPresenter read the same value, also after the fragment is recreated.
            arguments = Bundle().apply { putString(ARG_PLATFORM, platform) }
        }
    }
}
