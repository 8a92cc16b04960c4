package com.talnemex.utils

import android.view.View
import android.view.ViewGroup

/**
 * view creates a row for its parent, and binder fills that row with one item.
 */
fun <Item> List<Item>.createAdapter(view: (ViewGroup) -> View, binder: (View, Item) -> Unit) =
  RecycleAdapterImpl(this, view, binder)
