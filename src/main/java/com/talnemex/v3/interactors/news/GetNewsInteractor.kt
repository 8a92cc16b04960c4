/*
 * Fetches one news entry by the id given at construction and maps its DTO to a NewsItem; the
 * NoParams argument goes unused.
 */
package com.talnemex.v3.interactors.news

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.NewsItem
import rx.Single

class GetNewsInteractor(
        private val newsId: String
) : SingleInteractor<NewsItem, NoParams> {

    override fun interact(params: NoParams): Single<NewsItem> = Api().getNews(newsId).map { NewsItem.fromDto(it) }
}
