package com.talnemex.incremental.list

/**
 * The items of a list loaded so far, and whether a further chunk is being loaded.
 */
data class ItemsListState<out T : Any>(
    val items: List<T>,
    val isLoading: Boolean = false
) {
    companion object {
        fun <T : Any> empty(): ItemsListState<T> = ItemsListState(emptyList(), false)
    }
}
