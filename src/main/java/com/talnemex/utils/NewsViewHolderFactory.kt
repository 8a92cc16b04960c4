/*
 * Creates a NewsViewHolder whose click callback passes the whole clicked item to the router's
 * showNews.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.NewsViewHolder

internal class NewsViewHolderFactory(private val router : Router) : (View) -> NewsViewHolder {
    override fun invoke(parent: View) = NewsViewHolder(parent, { router.showNews(it) })
}
