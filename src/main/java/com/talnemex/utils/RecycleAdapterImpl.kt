package com.talnemex.utils

import android.view.View
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * view creates a row for its parent, and binder fills that row with one item.
 */
fun <Item> List<Item>.createAdapter(view: (ViewGroup) -> View, binder: (View, Item) -> Unit) =
  RecycleAdapterImpl(this, view, binder)

/**
 * A plain adapter over a fixed list: [createView] makes a row in its parent, [bind] fills a row
 * with one item.
 */
class RecycleAdapterImpl<Item>(
        private val items: List<Item>,
        private val createView: ViewGroup.() -> View,
        private val bind: (View, Item) -> Unit
) : RecyclerView.Adapter<RecycleAdapterImpl.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent.createView())

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, items[position])

    override fun getItemCount() = items.size
}
