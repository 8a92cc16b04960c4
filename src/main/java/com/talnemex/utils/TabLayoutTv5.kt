package com.talnemex.utils

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * The app's tab strip.
 */
class TabLayoutTv5 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : TabLayout(context, attrs)
