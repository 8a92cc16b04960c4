/*
 * Attaches a snap helper that stops scrolling with the first visible item at the left padding, or
 * with the next item when less than half of the first remains. Each new first fully visible item
 * is reported to listeners once scrolling is idle or after scrollToPosition. setItemsOnScreen
 * fixes each child's size as the child attaches.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal list that shows a fixed number of items across and stops on whole items, telling
 * which item is now first ("page").
 */
class RecyclerViewPagerFixed @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var itemWidth = 0
    private var itemHeight = 0
    private var currentPage = NO_POSITION
    private val pageListeners = mutableListOf<(Int, Int) -> Unit>()

    init {
        object : LinearSnapHelper() {
            override fun findSnapView(layoutManager: LayoutManager?): View? {
                val manager = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
                val first = manager.findFirstVisibleItemPosition()
                if (first == NO_POSITION) return null
                val view = manager.findViewByPosition(first) ?: return null
                // Example: with items 300 wide, a first item whose right edge is at 160 snaps back
                // to itself, while one at 100 gives way to the next.
                return if (view.right >= view.width / 2) view else manager.findViewByPosition(first + 1)
            }

            override fun calculateDistanceToFinalSnap(layoutManager: LayoutManager, targetView: View) =
                    intArrayOf(targetView.left - layoutManager.paddingLeft, 0)
        }.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) updatePage()
            }
        })
    }

    /**
     * Sizes every item so that [count] of them fill the width, each [height] high, and lays the
     * items out with [gravity].
     */
    fun setItemsOnScreen(count: Int, height: Int, gravity: Int) {
        if (count <= 0) return
        // Uses the list's current width, so the list must already be laid out: 1080 over 3 gives
        // 360 per item, and before layout the width is 0.
        itemWidth = width / count
        itemHeight = height
        foregroundGravity = gravity
        // Sizes are set as each child attaches, so views scrolled in or reused later get them too.
        // The fields are read at attach time, so a later call changes the size of later
        // attachments.
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.layoutParams = view.layoutParams.apply {
                    width = itemWidth
                    this.height = itemHeight
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
        requestLayout()
    }

    /** Called with the previous and the new first item after the list comes to rest. */
    fun addOnPageChangedListener(listener: (Int, Int) -> Unit) {
        pageListeners += listener
    }

    override fun scrollToPosition(position: Int) {
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: super.scrollToPosition(position)
        // Posted so that the first visible item is read after the scroll has been laid out.
        post { updatePage() }
    }

    private fun updatePage() {
        val page = (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: NO_POSITION
        // Listeners hear only real changes; the first report has old NO_POSITION (-1).
        if (page != NO_POSITION && page != currentPage) {
            val old = currentPage
            currentPage = page
            pageListeners.forEach { it(old, page) }
        }
    }
}
