package com.talnemex.v3.view

import android.app.Activity

/**
 * Where a view lives: its activity, while there is one.
 */
interface ViewContext {
    val activity: Activity?
}
