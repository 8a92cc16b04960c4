/*
 * Holds an Activity and passes onResume and onPause, in registration order, to each registered
 * LifecycleDependent; the host has to call those two methods itself.
 */
package com.talnemex.viewmodel

import android.app.Activity

import java.util.ArrayList

class MvpViewModelContextWrapper(private val activity: Activity) : ViewModelContextDeprecated {

    private val lifecycleDependent = ArrayList<ContextDependentViewModel.LifecycleDependent>()

    override fun getViewContext(): Activity {
        return activity
    }

    fun onResume() {
        for (dependent in lifecycleDependent) {
            dependent.onResume()
        }
    }

    fun onPause() {
        for (dependent in lifecycleDependent) {
            dependent.onPause()
        }
    }

    /**
     * Any other type, null included, is dropped without notice; nothing removes entries, so
     * registering the same object twice gives it two calls.
     */
    override fun registerDependency(callback: Any?) {
        if (callback is ContextDependentViewModel.LifecycleDependent) {
            lifecycleDependent.add(callback)
        }
    }

    override fun getActivity(): Activity {
        return activity
    }
}
