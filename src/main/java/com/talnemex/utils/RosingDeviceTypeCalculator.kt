/*
 * Classifies the running device by checking the UI mode first and the smallest screen width
 * second, so a TV is reported as TV whatever its screen size.
 */
package com.talnemex.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.talnemex.app.TvApplication
import com.talnemex.v3.utils.DeviceType

/**
 * Tells a TV, a tablet (smallest width 600dp or more) and a phone apart.
 */
object RosingDeviceTypeCalculator {
    private const val TABLET_SMALLEST_WIDTH_DP = 600

    @JvmStatic
    fun getDeviceType(): DeviceType {
        val context = TvApplication.getInstance()
        // A missing service or one of another type gives null here, so the decision falls through
        // to the width test.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return when {
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceType.TV
            // For example, a smallest width of 600dp gives TABLET and 599dp gives PHONE.
            context.resources.configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP -> DeviceType.TABLET
            else -> DeviceType.PHONE
        }
    }
}
