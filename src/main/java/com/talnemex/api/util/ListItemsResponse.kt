package com.talnemex.api.util

/**
 * A page of items in `data`, with its place in the whole list in meta.pagination.
 */
class ListItemsResponse<T>(val data: List<T>) : BaseServerResponse(), Iterable<T> {

    val items: List<T>
        get() = data

    val paginationTotalCount: Int
        get() = meta.pagination.totalCount

    val listDataOrThrow: List<T>
        get() = if (data == null || !errors.isNullOrEmpty()) throw IllegalStateException("No data: ${errors?.map { it.code }}") else data

    override fun iterator(): Iterator<T> = data.orEmpty().iterator()

    /**
     * This page followed by [next]; the pagination then covers both.
     */
    internal operator fun plus(next: ListItemsResponse<T>): ListItemsResponse<T> =
        ListItemsResponse(data.orEmpty() + next.data.orEmpty()).also {
            it.meta = Meta(next.meta.status, Pagination(meta.pagination.offset, it.data.size, it.data.size, next.paginationTotalCount))
        }
}
