/*
 * Opens a URL from a broadcast in the app's content viewer or the system browser, starting from
 * the last started activity.
 */
package com.talnemex.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talnemex.externallink.UrlContentHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class UrlContentReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    // "url" wins over "target"; with neither extra, nothing is shown.
    val url = intent?.getStringExtra("url") ?: intent?.getStringExtra("target")
    val useSystemBrowser = intent?.getBooleanExtra("default_browser", false) ?: false
    val title = intent?.getStringExtra(Intent.EXTRA_TITLE)
    // The receiving context is used only if it is an Activity; without any activity the broadcast
    // is ignored.
    val activity = LastStartedActivityLink.getActivity() ?: context as? Activity
    if (url != null && activity != null)
      UrlContentHelper.showContentByUrl(activity, url, useSystemBrowser, title)
  }
}
