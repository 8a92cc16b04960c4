package com.talnemex.viewmodel

import android.databinding.ObservableBoolean
import android.view.View

/**
 * An action for data binding: a click runs doAction while the command is enabled.
 */
abstract class Command @JvmOverloads constructor(enabled: Boolean = true) : View.OnClickListener {
    val enabled = ObservableBoolean(enabled)

    var isEnabled: Boolean
        get() = enabled.get()
        set(value) = enabled.set(value)

    fun enable() {
        isEnabled = true
    }

    fun disable() {
        isEnabled = false
    }

    fun execute() {
        if (isEnabled) doAction()
    }

    override fun onClick(v: View?) = execute()

    protected abstract fun doAction()
}
