/*
 * Draws itemsCount bars of rising height and fills the bars from the first through selectedItem.
 * Both setters keep the selection within 0 until itemsCount, or at -1, and then redraw.
 */
package com.talnemex.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A rising triangle of bars, one per quality level, filled up to the level in use.
 */
class BandwidthProgress @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x66, 0xFF, 0xFF, 0xFF) }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val path = Path()

    var itemsCount: Int = 0
        private set
    /** The level in use, -1 for none. */
    var selectedItem: Int = -1
        private set

    fun setItemsCount(count: Int) {
        itemsCount = count.coerceAtLeast(0)
        // A shrinking count drops a selection that would point past the last bar.
        if (selectedItem >= itemsCount) selectedItem = -1
        invalidate()
    }

    fun selectItem(index: Int) {
        selectedItem = if (index in 0 until itemsCount) index else -1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (itemsCount <= 0) return
        // Example: 4 bars in 200x100 gives bars 50 wide, with 10 of gap split across both sides;
        // bar 0 starts at y 75 and bar 3 at y 0.
        val barWidth = width.toFloat() / itemsCount
        val gap = barWidth * 0.2f
        for (i in 0 until itemsCount) {
            val left = i * barWidth
            val top = height - height * (i + 1f) / itemsCount
            path.reset()
            path.addRect(left + gap / 2, top, left + barWidth - gap / 2, height.toFloat(), Path.Direction.CW)
            // With selectedItem at -1, no bar is filled.
            canvas.drawPath(path, if (i <= selectedItem) filledPaint else emptyPaint)
        }
    }
}
