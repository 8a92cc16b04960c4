/*
 * Shows where the network clock stands between a start and an end as progress out of 1000. A
 * runnable refreshes it every 30 seconds by reposting itself. showTimeline and attaching to a
 * window restart it, and detaching removes it.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.talnemex.api.Ntp

/**
 * A bar that shows how far the current (network) time is between a start and an end, and keeps
 * moving while it is on screen.
 */
class TimelineProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    private var startMs = 0L
    private var endMs = 0L
    private val tick = object : Runnable {
        override fun run() {
            update()
            // Reposts only while attached and while the time is inside [startMs, endMs), so the
            // loop ends by itself.
            if (isAttachedToWindow && currentTime() in startMs until endMs) postDelayed(this, TICK_MS)
        }
    }

    init {
        max = MAX
    }

    /** Start and end in epoch milliseconds. */
    fun showTimeline(startMs: Long, endMs: Long) {
        this.startMs = startMs
        this.endMs = endMs
        // Removing before running keeps at most one tick pending.
        removeCallbacks(tick)
        tick.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(tick)
        tick.run()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    private fun update() {
        val now = currentTime()
        // An end not after the start gives 0, which also keeps the division off zero. For start 0,
        // end 60000 and now 15000 the result is 15000 * 1000 / 60000 = 250.
        progress = when {
            endMs <= startMs || now <= startMs -> 0
            now >= endMs -> MAX
            else -> ((now - startMs) * MAX / (endMs - startMs)).toInt()
        }
    }

    private fun currentTime() = Ntp.getInstance(context).currentTimeMillis

    private companion object {
        const val MAX = 1000
        const val TICK_MS = 30_000L
    }
}
