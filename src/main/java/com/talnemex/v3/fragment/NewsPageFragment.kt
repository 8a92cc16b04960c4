/*
 * Shows one news article. The presenter gets the article's id and, when passed, the item itself.
 * The view fills the title, body, preview picture, offline label and loading indicator, and also
 * holds the activity's toolbar.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.presenter.NewsPagePresenter
import com.talnemex.v3.view.NewsPageView
import com.talnemex.widgets.BaseImageView

/**
 * One news article. Takes the NewsItem as "item" (shown at once, then loaded again) or its id as
 * "id".
 */
class NewsPageFragment : PageMvpFragment<NewsPagePresenter, NewsPageView>() {

    override val layoutRes = R.layout.fragment_news_page

    private val news: NewsItem?
        get() = arguments?.getSerializable("item") as? NewsItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.news_title))
        // The back button is hidden only when "hide_back" is true.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    /**
     * The id comes from the passed item when there is one, else from the "id" argument. With
     * neither, the presenter gets an empty id.
     */
    override fun createMvpPresenter() = NewsPagePresenter(news?.id ?: arguments?.getString("id").orEmpty(), news)

    /**
     * The toolbar is looked up in the activity, not in the page's layout, so the host activity
     * must have a view with that id.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = NewsPageView(
        view.findViewById<TextView>(R.id.title),
        view.findViewById<TextView>(R.id.body),
        view.findViewById(R.id.offlineLabel),
        view.findViewById(R.id.loadingIndicator),
        activity.findViewById<Toolbar>(R.id.toolbar),
        view.findViewById<BaseImageView>(R.id.preview)
    )
}
