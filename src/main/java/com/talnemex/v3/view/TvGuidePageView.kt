/*
 * Builds the page's two child views from one root view: the guide uses the whole root, and the
 * filter uses the filterContainer inside it.
 */
package com.talnemex.v3.view

import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.contracts.TvGuidePage
import com.talnemex.v3.navigation.Router

/**
 * The EPG page: the channel filter over the guide.
 */
class TvGuidePageView(rootView: View, router: Router) : MvpView<TvGuidePage.Presenter>(), TvGuidePage.View {
    override val tvGuideView: TvGuide.View = TvGuideView(rootView, router)
    override val filterView: Filter.View = FilterView(rootView.findViewById(R.id.filterContainer))
}
