/*
 * Holds a minimized flag on the frame and a CoordinatorLayout behavior that reads it. Each time
 * the coordinator reports a change to the frame, the dependent view is moved down to the frame's
 * bottom and shown. When the frame is minimized or the view is force-hidden, the view is left at
 * the top and hidden.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The player's frame, which can be minimized. Views below it in a CoordinatorLayout take
 * [DependentViewBehavior] to follow it: they sit under the frame and hide while it is minimized
 * (or when told to).
 */
class MinimizableLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var isMinimized: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // A changed flag lays the frame out again; an unchanged one does nothing.
                requestLayout()
            }
        }

    class DependentViewBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
            CoordinatorLayout.Behavior<View>(context, attrs) {

        private var forceHide = false
        private var dependentView: View? = null
        private var minimizable: MinimizableLayout? = null

        fun setForceHideDependentView(forceHide: Boolean) {
            this.forceHide = forceHide
            apply()
        }

        override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean =
                dependency is MinimizableLayout

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
            // The child and the frame are kept so that setForceHideDependentView can apply
            // visibility again. Before the first call here both are null, and a force-hide flag is
            // only stored.
            dependentView = child
            minimizable = dependency as? MinimizableLayout
            // Example: a frame ending at y 540 moves the child 540 down, just under it.
            child.translationY = if (minimizable?.isMinimized == true) 0f else dependency.bottom.toFloat()
            apply()
            return true
        }

        private fun apply() {
            val hidden = forceHide || minimizable?.isMinimized == true
            dependentView?.visibility = if (hidden) View.GONE else View.VISIBLE
        }
    }
}
