/*
 * Builds a horizontal row in code: a fixed 24dp icon followed by a horizontal ProgressBar that
 * takes the rest of the width. progress and max read and write straight through to that bar.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A level indicator (volume, brightness): an icon next to a bar.
 */
class ImageProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon = AppCompatImageView(context)
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    var progress: Int
        get() = bar.progress
        set(value) {
            bar.progress = value
        }

    var max: Int
        get() = bar.max
        set(value) {
            bar.max = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Converts 24dp to pixels, for example 48 at density 2.
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        // A width of 0 with weight 1 gives the bar all the width left after the icon.
        addView(bar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setImageResource(resId: Int) {
        icon.setImageResource(resId)
    }
}
