/*
 * Infix helpers that return the last or first count elements as a subList view, or the list itself
 * when it holds no more than count.
 */
package com.talnemex.kotlin.extensions.view.list

infix fun <T> List<T>.listOfLast(count: Int): List<T> {
    // Zero is allowed and gives an empty view; a negative count throws IllegalArgumentException.
    require(count >= 0) { "Count should be positive, but it's $count" }
    return if (size > count) {
        subList(size - count, size)
    } else {
        this
    }
}

infix fun <T> List<T>.listOfFirst(count: Int): List<T> {
    require(count >= 0) { "Count should be positive, but it's $count" }
    return if (size > count) {
        subList(0, count)
    } else {
        this
    }
}
