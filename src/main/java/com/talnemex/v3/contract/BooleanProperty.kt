/*
 * The presenter sets an on/off value and whether it is enabled; the view reports user changes.
 */
package com.talnemex.v3.contract

interface BooleanProperty {
    interface View {
        fun showValue(value: Boolean)
        fun setEnabled(enabled: Boolean)
    }

    interface Presenter {
        fun onValueChangedByUser(value: Boolean)
    }
}
