package com.talnemex.api.util

import com.google.gson.annotations.SerializedName

/**
 * The envelope every server answer shares: the errors of a failed call and the meta block
 * (status, and the pagination of a list).
 */
open class BaseServerResponse {
    val errors: List<ServerError>? = null
    var meta: Meta = Meta()
        internal set

    fun hasError(code: String): Boolean = errors?.any { it.code == code } == true

    class ServerError(val code: String?, val title: String?)

    class Meta(val status: Int = 0, val pagination: Pagination = Pagination())

    class Pagination(
        val offset: Int = 0,
        val limit: Int = 0,
        val count: Int = 0,
        @SerializedName("total_count")
        val totalCount: Int = 0
    )
}
