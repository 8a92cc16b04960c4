package com.talnemex.utils

import android.support.annotation.LayoutRes
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A pager adapter with one page per item, each page inflated from [layoutRes] and bound by the
 * holder [factory] makes for it. Pages of items that are still there are bound again, not rebuilt.
 */
class ViewHolderPagerAdapter<T>(
        @LayoutRes private val layoutRes: Int,
        private val pageTitle: (T) -> String,
        private val factory: (View, Int) -> ViewHolder<T>
) : PagerAdapter() {

    private var items: List<T> = emptyList()
    private val holders = HashMap<Int, ViewHolder<T>>()

    fun updateItems(newItems: List<T>) {
        items = newItems
        notifyDataSetChanged()
        holders.forEach { (position, holder) -> items.getOrNull(position)?.let(holder::bind) }
    }

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence? = items.getOrNull(position)?.let(pageTitle)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(layoutRes, container, false)
        val holder = factory(view, position)
        holders[position] = holder
        items.getOrNull(position)?.let(holder::bind)
        container.addView(view)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val holder = obj as ViewHolder<*>
        container.removeView(holder.itemView)
        if (holders[position] === holder) holders.remove(position)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as ViewHolder<*>).itemView === view

    /** Pages past the new end are dropped; the others stay and are bound again. */
    override fun getItemPosition(obj: Any): Int {
        val holder = obj as ViewHolder<*>
        return if (holder.position < items.size) POSITION_UNCHANGED else POSITION_NONE
    }

    abstract class ViewHolder<T>(val itemView: View, val position: Int) {
        abstract fun bind(item: T)
    }
}
