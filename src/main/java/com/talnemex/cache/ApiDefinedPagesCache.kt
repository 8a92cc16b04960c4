/*
 * Loads the page list from the API through an RxSingleCache, converts each DTO to a PageItem and
 * drops any that fail to convert, retrying up to a count set in resources. A successful load also
 * records the first page's id as the main page id.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.PageItem

object ApiDefinedPagesCache {
    private val defaultRetryCount = TvApplication.getInstance().resources.getInteger(R.integer.try_count_before_offline)

    private
    var cachedMainPageIdInternal: String? = null
    /**
     * Stays null until a load succeeds, and becomes null again if the page list is empty.
     */
    val cachedMainPageId
        get() = cachedMainPageIdInternal

    private val cache = RxSingleCache<List<PageItem>>(
            true,
            getSingle = {
                Api().getPages()
                        .map { pages -> pages.mapNotNull { PageItem.fromDto(it) } }
                        .retry(defaultRetryCount.toLong())
                        .doOnSuccess {
                            // The first page is treated as the main page
                            cachedMainPageIdInternal = it.firstOrNull()?.id
                        }
            }
    )

    fun get() = cache.get()
}
