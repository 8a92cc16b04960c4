package com.talnemex.api

import com.talnemex.api.util.OneItemResponse

/**
 * Tells answers that came back without their data.
 */
object ApiError {
    fun isOneItemResponseError(response: OneItemResponse<*>): Boolean = response.invalidData()
}
