package com.talnemex.v3.contracts

import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router

/**
 * The search box in the toolbar with its suggestions.
 */
object SearchWidget {
    interface View {
        fun initQuery(query: String)
        fun renderState(state: State)
    }

    interface Presenter {
        fun show()
        fun hide()
        fun onSubmitQuery(router: Router)
        fun onSuggestionClick(item: SearchSuggestionItem, router: Router)
        fun onQueryChanged(query: String)
    }

    sealed class State {
        /** Open, with the suggestions for the typed query (none for an empty one). */
        data class Search(val suggestions: List<SearchSuggestionItem>) : State()

        /** Closed. */
        object Hidden : State()
    }
}
