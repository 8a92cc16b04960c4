package com.talnemex.v3.interactors

import com.talnemex.v3.dto.SearchSuggestionDto
import com.talnemex.v3.items.SearchSuggestionItem
import rx.functions.Func1
import rx.functions.Func3

/** Earlier queries typed on this device. */
internal object LocalSuggestionsMapper : Func1<List<String>, List<SearchSuggestionItem>> {
    override fun call(queries: List<String>) = queries.map {
        SearchSuggestionItem(id = "local:$it", name = it, query = "", info = SearchSuggestionItem.Info.Local)
    }
}

/** Queries the server suggests. */
internal object ServerSuggestionsMapper : Func1<List<SearchSuggestionDto>, List<SearchSuggestionItem>> {
    override fun call(list: List<SearchSuggestionDto>) = list.map {
        SearchSuggestionItem(id = "server:${it.name}", name = it.name, query = "", info = SearchSuggestionItem.Info.Server)
    }
}

/**
 * The top matches first, then the earlier local queries, then the server's suggestions; a query
 * already listed is not repeated.
 */
internal object SuggestionsCombiner : Func3<List<SearchSuggestionItem>, List<SearchSuggestionItem>, List<SearchSuggestionItem>, List<SearchSuggestionItem>> {
    override fun call(server: List<SearchSuggestionItem>, local: List<SearchSuggestionItem>, topMatch: List<SearchSuggestionItem>): List<SearchSuggestionItem> {
        val localNames = local.map { it.name.lowercase() }.toSet()
        return topMatch + local + server.filter { it.name.lowercase() !in localNames }
    }
}
