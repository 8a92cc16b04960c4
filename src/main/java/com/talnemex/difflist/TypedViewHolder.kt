/*
 * A RecyclerView holder for one item type that remembers the item it shows and can report clicks
 * on its whole view. The adapter calls castAndBind, which stores the item before calling the
 * subclass's bind, so item is already set during bind and whenever a click arrives.
 */
package com.talnemex.difflist

import android.content.res.Resources
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View

abstract class TypedViewHolder<T>(itemView: View, transitedItemClickListener: TransitedItemClickListener<in T>? = null) : RecyclerView.ViewHolder(itemView) {
    private var internalItem: T? = null

    /**
     * Wraps a plain item callback as a listener that ignores the transited views.
     */
    constructor(itemView: View, itemClick: ((T) -> Unit)? = null) : this(itemView, itemClick?.let {
        object : TransitedItemClickListener<T> {
            override fun onClick(item: T, transitedViews: List<View>) {
                itemClick(item)
            }
        }
    })

    constructor(itemView: View) : this(itemView, null as TransitedItemClickListener<in T>?)

    init {
        transitedItemClickListener?.let { listener ->
            itemView.setOnClickListener { view ->
                item?.let {
                    listener.onClick(it, transitedViewList)
                }
            }
        }
    }

    open val transitedViewList: List<View> get(): List<View> = emptyList()

    protected val resources: Resources get() = itemView.resources
    val item: T? get() = internalItem

    @Suppress("UNCHECKED_CAST")
    fun castAndBind(item: Any) {
        internalItem = item as T
        bind(item)
    }

    protected abstract fun bind(item: T)

    @CallSuper
    open fun unbind() {}
}
