/*
 * Bolds the selected tab's title by wrapping it in a bold span, and restores plain text when the
 * tab is unselected.
 */
package com.talnemex.widgets

import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Day tabs: the chosen day's title is bold, the others regular.
 */
class DailyEventsOnTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val title = tab.text?.toString() ?: return
        tab.text = SpannableString(title).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // toString drops the spans, so the title goes back to regular.
        tab.text = tab.text?.toString()
    }

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
