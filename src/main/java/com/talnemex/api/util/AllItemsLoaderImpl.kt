package com.talnemex.api.util

import rx.Observable

/**
 * Loads a whole list page by page, `limit` items a request, until the server's total count is
 * reached or a page comes back short, and emits it as one response.
 */
class AllItemsLoaderImpl<T>(private val loadPage: (offset: Int, limit: Int) -> Observable<ListItemsResponse<T>>) {

    fun getAll(limit: Int): Observable<ListItemsResponse<T>> = loadFrom(0, limit)

    private fun loadFrom(offset: Int, limit: Int): Observable<ListItemsResponse<T>> =
        loadPage(offset, limit).concatMap { page ->
            val loaded = offset + page.data.orEmpty().size
            if (page.data.orEmpty().size < limit || loaded >= page.paginationTotalCount) {
                Observable.just(page)
            } else {
                loadFrom(loaded, limit).map { rest -> page + rest }
            }
        }
}
