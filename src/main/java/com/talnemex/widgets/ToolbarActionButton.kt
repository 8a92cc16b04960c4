/*
 * Fans one click out to any number of listeners. The single platform click listener, set once at
 * construction, calls each registered lambda in the order it was added.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageButton
import android.util.AttributeSet

/**
 * A toolbar button that several parts of a screen can listen to at once.
 */
class ToolbarActionButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private val listeners = mutableListOf<() -> Unit>()

    init {
        // Iterates a copy, so a listener may add or remove listeners during the click.
        super.setOnClickListener { listeners.toList().forEach { it() } }
    }

    fun addOnClickListener(listener: () -> Unit) {
        listeners += listener
    }

    fun removeOnClickListener(listener: () -> Unit) {
        listeners -= listener
    }
}
