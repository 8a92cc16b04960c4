package com.talnemex.api.util

/**
 * One item in `data`. Gson leaves `data` null when the server sends none, which invalidData
 * tells.
 */
class OneItemResponse<T>(val data: T) : BaseServerResponse() {

    fun invalidData(): Boolean = data == null || !errors.isNullOrEmpty()

    val dataOrThrow: T
        get() = if (invalidData()) throw IllegalStateException("No data: ${errors?.map { it.code }}") else data

    val objectOrThrow: Any
        get() = dataOrThrow as Any
}
