/*
 * Queries are kept as one newline-joined string in private preferences, at most 30; save rewrites
 * it and getAll splits it, dropping empty pieces.
 */
package com.talnemex.v3.entities

import android.content.Context
import com.talnemex.app.TvApplication

/**
 * The queries searched on this device, newest first, kept for suggestions.
 */
object LocalSuggestionsManager {
    private const val PREFERENCES = "search_suggestions"
    private const val KEY_QUERIES = "queries"
    private const val SEPARATOR = "\n"
    private const val MAX_QUERIES = 30

    private val preferences get() = TvApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @Synchronized
    fun save(query: String) {
        // Newlines become spaces, so a query can't split into two when read back.
        val trimmed = query.trim().replace(SEPARATOR, " ")
        if (trimmed.isEmpty()) return
        // A repeat that differs only in case moves to the front, e.g. saving "News" then "news"
        // leaves only "news".
        val queries = listOf(trimmed) + getAll().filterNot { it.equals(trimmed, ignoreCase = true) }
        preferences.edit().putString(KEY_QUERIES, queries.take(MAX_QUERIES).joinToString(SEPARATOR)).apply()
    }

    fun getAll(): List<String> = preferences.getString(KEY_QUERIES, null)
            ?.split(SEPARATOR)
            ?.filter { it.isNotEmpty() }
            .orEmpty()

    @Synchronized
    fun clear() {
        preferences.edit().remove(KEY_QUERIES).apply()
    }
}
