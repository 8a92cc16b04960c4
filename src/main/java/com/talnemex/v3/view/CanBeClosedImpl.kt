package com.talnemex.v3.view

import android.app.Activity
import com.talnemex.v3.contract.CanBeClosed

/**
 * Closes a screen by finishing its activity, once.
 */
class CanBeClosedImpl(private val activity: Activity) : CanBeClosed {
    override fun close() {
        if (!activity.isFinishing) activity.finish()
    }
}
