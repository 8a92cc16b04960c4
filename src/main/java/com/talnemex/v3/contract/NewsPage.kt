/*
 * A news page whose view renders one news item, or offline or loading.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.NewsItem

object NewsPage {
    interface View {
        fun renderState(state: MayOfflineOrLoading<NewsItem>)
    }

    interface Presenter
}
