package com.talnemex.v3.utils

import android.app.Activity
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import kotlin.reflect.KClass

/**
 * Keeps the in-app billing service connected while one of the buying screens in [activities] is
 * started: the first one to start checks the service (connecting to it), and when the last one
 * stops the connection is closed. Other activities are ignored.
 */
class InAppBillingLifecycleCallback(
        private val activities: Set<KClass<out Activity>>
) : AbstractActivityLifecycleCallbacks() {

    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        if (activity::class in activities) {
            if (startedCount == 0) {
                InAppBilling.checkServiceBillingAvailabilityIfNeeded()
            }
            startedCount++
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity::class in activities && startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                InAppBilling.disconnect()
            }
        }
    }
}
