package com.talnemex.kotlin.extensions.recyclerview

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator

/**
 * Changed items are rebound in place instead of cross-fading.
 */
fun RecyclerView.disableDefaultChangeAnimation() {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

/**
 * Calls back on scrolls that bring the end of the list within [threshold] items of the last
 * visible one, and when the content is shorter than the list.
 */
fun RecyclerView.addOnEndReachedListener(threshold: Int = 5, onEndReached: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val total = manager.itemCount
            if (total > 0 && manager.findLastVisibleItemPosition() >= total - 1 - threshold) {
                onEndReached()
            }
        }
    })
}

/**
 * Calls back with the new scroll state (RecyclerView.SCROLL_STATE_*).
 */
fun RecyclerView.addScrollStateChangeListener(onStateChanged: (Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            onStateChanged(newState)
        }
    })
}

/**
 * Calls back with the first visible position and the number of visible items after each scroll.
 */
fun RecyclerView.addVisibleItemsPositionsListener(onVisibleItemsChanged: (Int, Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val first = manager.findFirstVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION) return
            val last = manager.findLastVisibleItemPosition()
            onVisibleItemsChanged(first, last - first + 1)
        }
    })
}
