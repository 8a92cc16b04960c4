/*
 * Shrinks the text after each layout until it fits the height inside the padding, and goes back to
 * the starting size whenever the text changes, so each new text is fitted afresh.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue

/**
 * A text view that makes its text smaller, down to [minTextSizePx], until it fits its height.
 */
open class AutoResizeTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val maxTextSizePx = textSize
    var minTextSizePx: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        fitText(bottom - top - paddingTop - paddingBottom)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The starting size is read once at construction. The > 0 check covers calls made while
        // the text view's own constructor sets text, before this field holds a value.
        if (maxTextSizePx > 0 && textSize != maxTextSizePx) setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSizePx)
    }

    private fun fitText(availableHeight: Int) {
        val layout = layout ?: return
        if (availableHeight <= 0 || layout.height <= availableHeight || textSize <= minTextSizePx) return
        // Scales by the ratio of heights: 40px text that is 600px tall with 300px of room gives
        // 20px, never below minTextSizePx. The size change lays the view out again, and the fit is
        // checked again.
        val scaled = (textSize * availableHeight / layout.height).coerceAtLeast(minTextSizePx)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled)
    }
}
