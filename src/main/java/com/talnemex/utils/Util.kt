package com.talnemex.utils

import android.content.Context
import android.net.Uri
import android.support.v4.text.TextUtilsCompat
import android.support.v4.view.ViewCompat
import java.util.Locale

object Util {
    /**
     * The index of [value] in [array], or -1.
     */
    @JvmStatic
    fun findInArray(array: Array<String>, value: String?): Int = array.indexOf(value)

    /**
     * Whether the current locale is written right to left.
     */
    @JvmStatic
    fun isRTL(): Boolean =
            TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL

    /**
     * The same URI with each path segment percent-encoded (spaces and other unsafe characters).
     */
    @JvmStatic
    fun pathEncode(uri: Uri): Uri {
        val builder = uri.buildUpon().path(null)
        uri.pathSegments.forEach { builder.appendPath(it) }
        return builder.build()
    }

    /**
     * This app's version code, as the package manager reports it.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * Seconds since the epoch, as text.
     */
    @JvmStatic
    fun getUnixTimeStamp(): String = (System.currentTimeMillis() / 1000).toString()
}
