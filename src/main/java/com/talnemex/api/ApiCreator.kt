package com.talnemex.api

/**
 * Gives the REST interface proxy to call.
 */
interface ApiCreator<T> {
    fun create(): T
}
