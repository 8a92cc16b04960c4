package com.talnemex.kotlin.extensions.core

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * The HTML text as styled text for a TextView.
 */
fun String.toSpannedHtml(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
