package com.talnemex.kotlin.extensions.view

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * VISIBLE when true, GONE when false.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Inflates the layout with this view's context, laid out for this view as parent but not attached.
 */
fun View.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this as? ViewGroup, false)

/**
 * Inflates the layout into this group and returns the added view.
 */
fun ViewGroup.inflateAndAttach(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false).also { addView(it) }

/**
 * The direct children, in order.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }
