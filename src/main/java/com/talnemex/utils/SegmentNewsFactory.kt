/*
 * Creates a NewsViewHolder for each view, and its callback passes the whole item, not an id, to
 * router.showNews.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.NewsViewHolder

internal class SegmentNewsFactory(private val router: Router) : (View) -> NewsViewHolder {
    override fun invoke(view: View) = NewsViewHolder(view) { item ->
        router.showNews(item)
    }
}
