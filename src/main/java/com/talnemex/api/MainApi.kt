/*
 * Holds one eagerly created instance, whose auth() builds a new ApiAuth on every call.
 */
package com.talnemex.api

/**
 * Entry to the API wrappers.
 */
class MainApi private constructor() {

    fun auth(): ApiAuth = ApiAuth()

    companion object {
        private val INSTANCE = MainApi()

        @JvmStatic
        fun getInstance(): MainApi = INSTANCE
    }
}
