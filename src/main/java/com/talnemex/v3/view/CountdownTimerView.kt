package com.talnemex.v3.view

import android.databinding.ObservableInt
import com.talnemex.v3.contract.CountdownTimer

/**
 * The seconds left of a countdown, for data binding.
 */
class CountdownTimerView(viewContext: ViewContext) : ObservableView<CountdownTimer.Presenter>(viewContext), CountdownTimer.View {
    val timeLeft = ObservableInt()

    override fun showTimeLeft(seconds: Int) {
        timeLeft.set(seconds)
    }
}
