package com.talnemex.difflist

import android.view.View

/**
 * Item click that also hands over the views to animate into the opened screen.
 */
interface TransitedItemClickListener<in T> {
    fun onClick(item: T, transitedViews: List<View>)
}
