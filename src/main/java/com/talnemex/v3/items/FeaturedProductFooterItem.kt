/*
 * Holds footer HTML and parses it into styled text on every read.
 */
package com.talnemex.v3.items

import android.text.Html

import java.io.Serializable

data class FeaturedProductFooterItem(private val textHtml: String) : Serializable {
    val text: CharSequence? get() = Html.fromHtml(textHtml)
}
