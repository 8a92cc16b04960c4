/*
 * Choosing from a list: options with an optional selection, and the user's pick, which may be
 * null.
 */
package com.talnemex.v3.contract

interface SingleChoiceSelection {
    interface View<T> {
        fun showOptions(options: List<T>, selected: T?)
        fun showSelection(selected: T?)
    }

    interface Presenter<T> {
        fun onOptionSelectedByUser(option: T?)
    }
}
