/*
 * Shows one news page. The news loader for the given id is wrapped, together with the optional
 * preloaded item, in two layered state interactors. After the view attaches, each state they emit
 * is rendered.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.NewsPage
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.news.GetNewsInteractor
import com.talnemex.v3.items.NewsItem

class NewsPagePresenter(
    private val id: String,
    private val preloadedNews: NewsItem?
) : MvpPresenter<NewsPage.View>(), NewsPage.Presenter {
    private val observeState = ObserveStateMayOfflineInteractor(
        ObserveStateWithInitialLoadingInteractor(GetNewsInteractor(id), preloadedNews)
    )

    override fun onViewAttached() {
        super.onViewAttached()
        observeState { item ->
            view?.renderState(item)
        }
    }
}
