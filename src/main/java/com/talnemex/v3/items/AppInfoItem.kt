package com.talnemex.v3.items

import android.content.Context
import com.talnemex.couch.BuildConfig
import com.talnemex.lib.R
import java.util.Calendar

/**
 * What the About screen tells of the app. Each label is read for the context given; a null context
 * gives null.
 */
class AppInfoItem {
    fun getAppName(context: Context?): String? = context?.getString(R.string.app_name)

    fun getAppVersionLabel(context: Context?): String? =
            context?.getString(R.string.about_version, context.getString(R.string.app_core_version))

    fun getAppBuildLabel(context: Context?): String? =
            context?.getString(R.string.about_build, BuildConfig.VERSION_CODE)

    fun getCopyrightLabel(context: Context?): String? =
            context?.getString(R.string.about_copyright, Calendar.getInstance()[Calendar.YEAR], context.getString(R.string.app_name))
}
