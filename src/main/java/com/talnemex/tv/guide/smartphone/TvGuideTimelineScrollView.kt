package com.talnemex.tv.guide.smartphone

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * The guide's timeline: a horizontal strip of day cells that reports where it is scrolled to and
 * when a scroll (drag or fling) has come to rest.
 */
class TvGuideTimelineScrollView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /** Called with the new horizontal scroll position, in pixels. */
    var onScrollChangedListener: ((Int) -> Unit)? = null

    /** Called with true when the scroll comes to rest and false when it starts moving. */
    var onScrollIdleStateChangedListener: ((Boolean) -> Unit)? = null

    private var touching = false
    private var idle = true
    private val idleCheck = Runnable { setIdle(true) }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.invoke(l)
        if (l != oldl) {
            setIdle(false)
            scheduleIdleCheck()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                touching = true
                setIdle(false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                scheduleIdleCheck()
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun scheduleIdleCheck() {
        removeCallbacks(idleCheck)
        if (!touching) postDelayed(idleCheck, IDLE_DELAY_MS)
    }

    private fun setIdle(value: Boolean) {
        if (idle != value) {
            idle = value
            onScrollIdleStateChangedListener?.invoke(value)
        }
    }

    private companion object {
        const val IDLE_DELAY_MS = 150L
    }
}
