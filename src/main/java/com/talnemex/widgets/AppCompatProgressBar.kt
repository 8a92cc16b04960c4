package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The app's loading spinner.
 */
class AppCompatProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
