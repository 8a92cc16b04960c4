/*
 * Forces the frame's height from its width and aspectRatio whenever the parent does not fix the
 * height; otherwise measuring is left to FrameLayout.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame that keeps [aspectRatio] (width / height) when its height is not given exactly.
 */
open class AspectFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var aspectRatio: Float = DEFAULT_ASPECT_RATIO
        set(value) {
            // Zero or negative ratios are ignored, which keeps the division in onMeasure finite;
            // an unchanged ratio skips the re-layout.
            if (value > 0 && field != value) {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This branch needs a known width and a loose height. Example: a width of 1600 at 16/9
        // gives an exact height of 900.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = (width / aspectRatio).toInt()
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {
        const val DEFAULT_ASPECT_RATIO = 16f / 9f
    }
}
