/*
 * Renders one news article state: the loading and offline flags toggle their indicators, and a
 * Content state fills in the HTML body, title, poster image and a toolbar date.
 */
package com.talnemex.v3.view

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contract.NewsPage
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.NewsItem
import com.talnemex.widgets.BaseImageView

class NewsPageView(
        private val titleView: TextView,
        private val bodyView: TextView,
        private val offlineLabel: View,
        private val loadingIndicator: View,
        private val toolbar: Toolbar,
        private val preview: BaseImageView) : MvpView<NewsPage.Presenter>(), NewsPage.View {
    var showTitle = true
    var newsTitle: String? = null

    override fun renderState(state: MayOfflineOrLoading<NewsItem>) {
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        // Loading and Offline states leave previously rendered content in place; only Content
        // rewrites the text and image views.
        if (state is MayOfflineOrLoading.Content) {
            // bodyHtml is converted to spanned text so its markup renders in a plain TextView.
            bodyView.text = state.content.bodyHtml.toSpannedHtml()
            titleView.setTextOrHide(state.content.title)
            preview.setImageEntity(state.content.poster)
            // A missing publish date sets the toolbar title to null rather than keeping the
            // earlier one.
            toolbar.title = state.content.publishedAt?.let { UiDateHelper.getFullDateWithYear(it) }
        }
    }

    companion object {
        private const val emptyTitle = " "
    }
}
