package com.talnemex.utils

import android.app.Activity
import com.talnemex.v3.entities.LocalSuggestionsManager
import rx.Single

/**
 * The earlier queries that fit what is being typed.
 */
class SearchSuggestionsHelper(private val activity: Activity) {

    /** Earlier queries that start with [query] first, then those that contain it, at most [limit]. */
    fun getSuggestions(query: String, limit: Int = DEFAULT_LIMIT): Single<List<String>> = Single.fromCallable {
        val text = query.trim()
        val all = LocalSuggestionsManager.getAll().filterNot { it.equals(text, ignoreCase = true) }
        (all.filter { it.startsWith(text, ignoreCase = true) } + all.filter { !it.startsWith(text, ignoreCase = true) && it.contains(text, ignoreCase = true) })
                .take(limit)
    }

    companion object {
        const val DEFAULT_LIMIT = 3
    }
}
