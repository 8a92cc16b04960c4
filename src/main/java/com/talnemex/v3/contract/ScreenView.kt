package com.talnemex.v3.contract

import com.talnemex.v3.items.ScreenState

/**
 * A screen that shows loading, offline or its content.
 */
interface ScreenView<T> {
    fun showState(state: ScreenState<T>)
}
