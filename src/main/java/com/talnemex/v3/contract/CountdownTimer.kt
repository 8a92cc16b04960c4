package com.talnemex.v3.contract

/**
 * A countdown: the presenter ticks, the view shows the seconds left.
 */
interface CountdownTimer {
    interface View {
        fun showTimeLeft(seconds: Int)
    }

    interface Presenter
}
