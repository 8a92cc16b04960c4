/*
 * Builds the sentence by walking the template from left to right. For each link it copies the text
 * before that link's placeholder, then inserts the link word with an underlined clickable span.
 * Each search starts after the previous match, so placeholders have to appear in the template in
 * link order.
 */
package com.talnemex.utils

import android.app.Activity
import android.support.annotation.StringRes
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talnemex.mvp.AppInstance

/**
 * A sentence whose placeholders (%1$s, %2$s, …) are filled with link words; tapping a link word
 * opens its URL. A link with an empty URL is shown as plain text.
 */
class SentenceWithLinks(
        @StringRes private val sentenceRes: Int,
        private val links: List<Link>
) {
    class Link(@StringRes val textRes: Int, val url: String?)

    fun buildSentenceText(activity: Activity?): Spanned {
        val context = activity ?: AppInstance.get()
        val template = context.getString(sentenceRes)
        val result = SpannableStringBuilder()
        var rest = template
        /**
         * Link i fills placeholder %(i+1)$s. If that placeholder is not found in the remaining
         * text, the link is skipped and its word is not shown.
         */
        links.forEachIndexed { index, link ->
            val placeholder = "%${index + 1}\$s"
            val at = rest.indexOf(placeholder)
            if (at < 0) return@forEachIndexed
            result.append(rest.substring(0, at))
            val start = result.length
            result.append(context.getString(link.textRes))
            val url = link.url
            if (!url.isNullOrEmpty()) {
                result.setSpan(LinkSpan(url), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            rest = rest.substring(at + placeholder.length)
        }
        /**
         * The text after the last placeholder found is copied as it is, including any placeholders
         * that were not matched.
         */
        result.append(rest)
        return result
    }

    private class LinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            PageUtil.showWebPagePreferBrowser(url)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }
}
