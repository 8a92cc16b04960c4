package com.talnemex.externallink

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens web content: in the browser, or in the app's own web page when asked to or when no
 * browser can take it.
 */
object UrlContentHelper {

    fun showContentByUrl(activity: Activity, url: String, useSystemBrowser: Boolean, title: String? = null) {
        if (!useSystemBrowser || !launchBrowser(activity, url)) {
            activity.startActivity(WebPageActivity.createIntent(activity, url, title))
        }
    }

    /**
     * @return false when no app can open the url
     */
    fun launchBrowser(activity: Activity, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(activity.packageManager) == null) return false
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
