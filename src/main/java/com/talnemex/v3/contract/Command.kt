package com.talnemex.v3.contract

/**
 * A button-like action: the presenter enables it and runs it, the view shows the state and
 * reports clicks.
 */
interface Command {
    interface View {
        fun setEnabled(enabled: Boolean)
    }

    interface Presenter {
        fun onClick()
    }
}
