package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.FilterOptions

object Filter {
    /**
     * The options to choose from and the filters chosen now.
     */
    data class State(val options: FilterOptions, val filters: ContentFilters)

    interface View {
        fun showState(state: State)
    }

    interface Presenter {
        fun applyFilters(filters: ContentFilters)
    }
}
