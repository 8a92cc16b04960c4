package com.talnemex.v3.contracts

import com.talnemex.v3.contract.Filter

/**
 * The EPG page: the guide under a channel filter.
 */
object TvGuidePage {
    interface View {
        val tvGuideView: TvGuide.View
        val filterView: Filter.View
    }

    interface Presenter
}
