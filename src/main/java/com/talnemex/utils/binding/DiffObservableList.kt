package com.talnemex.utils.binding

import android.databinding.ListChangeRegistry
import android.databinding.ObservableList
import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import com.talnemex.difflist.DiffCallback
import java.util.AbstractList

/**
 * A read-only list for data binding whose content is replaced by [update]: the listeners are told
 * only what changed between the old and the new content (inserted, removed, moved or changed
 * rows), compared as the diff adapter compares items.
 */
class DiffObservableList<T : Any> : AbstractList<T>(), ObservableList<T> {
    private var items: List<T> = emptyList()
    private val listeners = ListChangeRegistry()

    override val size: Int get() = items.size

    override fun get(index: Int): T = items[index]

    fun update(newItems: List<T>) {
        val oldItems = items
        val diff = DiffUtil.calculateDiff(DiffCallback(oldItems, newItems))
        items = newItems.toList()
        modCount++
        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = listeners.notifyInserted(this@DiffObservableList, position, count)
            override fun onRemoved(position: Int, count: Int) = listeners.notifyRemoved(this@DiffObservableList, position, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) = listeners.notifyMoved(this@DiffObservableList, fromPosition, toPosition, 1)
            override fun onChanged(position: Int, count: Int, payload: Any?) = listeners.notifyChanged(this@DiffObservableList, position, count)
        })
    }

    override fun clear() {
        update(emptyList())
    }

    override fun addOnListChangedCallback(callback: ObservableList.OnListChangedCallback<out ObservableList<T>>) {
        listeners.add(callback)
    }

    override fun removeOnListChangedCallback(callback: ObservableList.OnListChangedCallback<out ObservableList<T>>) {
        listeners.remove(callback)
    }
}
