package com.talnemex.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View

/**
 * A view as high as the status bar, laid under it when the window draws behind the status bar
 * (API 21+), so the bar shows the view's colour. Elsewhere it has no height.
 */
class StatusBarStub @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) statusBarHeight() else 0
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    private fun statusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
