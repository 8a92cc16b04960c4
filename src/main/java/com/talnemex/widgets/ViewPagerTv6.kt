package com.talnemex.widgets

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The app's view pager.
 */
class ViewPagerTv6 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ViewPager(context, attrs)
