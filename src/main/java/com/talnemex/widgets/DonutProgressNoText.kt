package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import com.bikomobile.donutprogress.DonutProgress

/**
 * A progress ring without the percent text in its middle.
 */
class DonutProgressNoText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : DonutProgress(context, attrs, defStyleAttr)
