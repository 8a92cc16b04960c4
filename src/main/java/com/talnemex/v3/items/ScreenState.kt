package com.talnemex.v3.items

/**
 * What a screen shows: loading, offline, or its content (the last content is kept while offline).
 */
data class ScreenState<out T>(
        val status: ScreenStatus,
        val content: T? = null
)
