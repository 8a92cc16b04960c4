/*
 * Pairs data with a timestamp that defaults to the current epoch milliseconds when the object is
 * constructed.
 */
package com.talnemex.v3.items

data class WithTimestamp<T>(
        val timestamp: Long = System.currentTimeMillis(),
        val data: T
)
