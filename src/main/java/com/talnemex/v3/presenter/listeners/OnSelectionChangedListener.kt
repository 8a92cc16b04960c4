/*
 * A callback with no arguments, telling a listener that a selection has changed.
 */
package com.talnemex.v3.presenter.listeners

interface OnSelectionChangedListener {
    fun onSelectionChanged()
}
