/*
 * Resolves a page id from the "item" argument, as a PageItem or else a PageData, falling back to
 * page.
 */
package com.talnemex.utils

import android.os.Bundle

import com.talnemex.data.PageData
import com.talnemex.v3.items.PageItem

object PageIdHelper {
  fun getPageId(page: String, args: Bundle?) = (args?.getSerializable("item") as? PageItem)?.id
    ?: args?.getParcelable<PageData>("item")?.id
    ?: page
}
