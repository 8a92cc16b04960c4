/*
 * Shows a list of mixed item types in a RecyclerView, choosing a layout and view holder for each
 * item from what was registered for its runtime class. Every register overload ends in the
 * five-argument one, which gives the entry the next view type number and files it both under the
 * class and under that number. showItems diffs the new list against the old one and dispatches the
 * row updates, and binding casts each item to its holder's type. Every item class must be
 * registered before items are shown, and the layout manager must be set before the adapter is
 * attached.
 */
package com.talnemex.difflist

import android.support.annotation.LayoutRes
import android.support.v7.util.DiffUtil
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnemex.difflist.utils.HeaderSpanSizeLookup
import kotlin.reflect.KClass

class DiffAdapter : RecyclerView.Adapter<TypedViewHolder<*>>() {
    /**
     * Keyed by an item's exact Java class, so subclasses are not looked up. Entries stay in
     * registration order, and several entries for one class are told apart only by their matchers.
     */
    private val holderCreatorsRegistry = HashMap<Class<*>, ArrayList<HolderInfo<*>>>()
    /**
     * View type numbers run 0, 1, 2 and so on, since each new entry takes the map's current size.
     */
    private val typesRegistry = HashMap<Int, HolderInfo<*>>()
    private var items: List<Any> = emptyList()

    // Matches items of type T whose generic field is exactly of the given class
    inline fun <reified T : Any, R : Any> registerGeneric(@LayoutRes layoutRes: Int,
                                                          noinline getGenericField: (T) -> Any,
                                                          genericType: KClass<R>,
                                                          fullWidth: Boolean = false,
                                                          noinline createHolder: (view: View) -> TypedViewHolder<T>) {
        // The matcher compares the field's exact runtime class, so a subclass of genericType does
        // not match.
        register(T::class, layoutRes, fullWidth, createHolder, { getGenericField(it).javaClass == genericType.java })
    }

    inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                          fullWidth: Boolean = false,
                                          noinline createHolder: (view: View) -> TypedViewHolder<T>) {
        register(T::class, layoutRes, fullWidth, createHolder, null)
    }

    fun <T : Any> register(clazz: KClass<T>,
                           @LayoutRes layoutRes: Int,
                           fullWidth: Boolean = false,
                           createHolder: (view: View) -> TypedViewHolder<T>) {
        register(clazz, layoutRes, fullWidth, createHolder, null)
    }

    @JvmName("registerEntry")
    inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                          noinline entryFactory: (view: View) -> TypedViewHolder<out T>) {
        register(T::class, layoutRes, false, entryFactory, null)
    }

    /**
     * With dropViewClick the holder's item view gets no click listener of its own, so only the
     * views inside it react.
     */
    @JvmName("registerDroppingClick")
    inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                          noinline viewHolderFactory: (view: View) -> TypedViewHolder<out T>,
                                          dropViewClick: Boolean) {
        // This wrapper runs on every holder creation, after the holder's init block, so it removes
        // any item-view listener installed there.
        register(T::class, layoutRes, false, { view: View ->
            viewHolderFactory(view).also {
                if (dropViewClick) {
                    it.itemView.setOnClickListener(null)
                    it.itemView.isClickable = false
                }
            }
        }, null)
    }

    @JvmName("registerTyped")
    inline fun <reified T : Any, H : TypedViewHolder<T>> register(@LayoutRes layoutRes: Int,
                                                                noinline createHolder: (view: View) -> H) {
        register(T::class, layoutRes, false, createHolder, null)
    }

    @JvmName("registerFactory")
    fun <T : Any> register(clazz: KClass<T>,
                           @LayoutRes layoutRes: Int,
                           factory: (view: View) -> TypedViewHolder<out T>) {
        register(clazz, layoutRes, false, factory, null)
    }

    @JvmName("registerViewHolderFactory")
    fun <T : Any> register(clazz: KClass<T>,
                           @LayoutRes layout: Int,
                           viewHolderFactory: (view: View) -> TypedViewHolder<out T>,
                           fullWidth: Boolean = false) {
        register(clazz, layout, fullWidth, viewHolderFactory, null)
    }

    fun <T : Any> register(clazz: KClass<T>,
                           @LayoutRes layoutRes: Int,
                           fullWidth: Boolean = false,
                           createHolder: (view: View) -> TypedViewHolder<out T>,
                           genericFieldMatcher: ((T) -> Boolean)?) {
        // The view type is the registry size before insertion, so the third registration gets 2.
        // Registering the same class again adds a second entry and does not replace the first.
        val holderInfo = HolderInfo(createHolder, layoutRes, typesRegistry.size, fullWidth, genericFieldMatcher)
        holderCreatorsRegistry.getOrPut(clazz.java) { arrayListOf() }.add(holderInfo)
        typesRegistry[holderInfo.viewType] = holderInfo
    }

    fun showItems(newItems: List<Any>) {
        val prevItems = items
        // The new list is diffed against the previous one, so only changed rows are notified. A
        // copy is kept, so a list changed in place and passed again is diffed against its former
        // content.
        items = newItems.toList()
        DiffUtil.calculateDiff(DiffCallback(prevItems, items)).dispatchUpdatesTo(this)
    }

    fun viewTypesCount(): Int = typesRegistry.size

    fun clean() {
        // Nothing is diffed here: a full data change is notified, and the next showItems diffs
        // against an empty list.
        items = emptyList()
        notifyDataSetChanged()
    }

    /**
     * Returns -1 only for a position outside the list. An in-range item with no matching entry
     * makes the lookup throw.
     */
    override fun getItemViewType(position: Int): Int = getItemHolderInfo(position)?.viewType ?: -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager ?: throw IllegalStateException("set layout manager before adapter"))
                .let { (it as? GridLayoutManager)?.let { grid -> grid.spanSizeLookup = HeaderSpanSizeLookup(grid, this) } }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<*> {
        // The !! relies on view types coming from getItemViewType, which only returns
        // typesRegistry keys for rows in range.
        val holderInfo = typesRegistry[viewType]!!
        // Inflated with attachToRoot false because RecyclerView attaches the view itself, while
        // parent still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(holderInfo.layoutRes, parent, false)
        return holderInfo.create(view)
    }

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int) {
        // The cast inside castAndBind holds because the holder was created for the view type
        // chosen from this item's class.
        holder.castAndBind(items[position])
    }

    override fun onViewRecycled(holder: TypedViewHolder<*>) {
        super.onViewRecycled(holder)
        // Calls the holder's unbind before the holder is reused for another item.
        holder.unbind()
    }

    override fun getItemCount(): Int = items.size

    fun isFullWidth(position: Int): Boolean {
        return getItemHolderInfo(position)?.fullWidth == true
    }

    @Suppress("UNCHECKED_CAST")
    private fun getItemHolderInfo(position: Int): HolderInfo<*>? = items.getOrNull(position)?.let { item ->
        holderCreatorsRegistry[item.javaClass]?.let {
            // With several entries only the matchers decide, and an entry registered without a
            // matcher never wins. If none matches, the elvis below throws. With a single entry its
            // matcher is never consulted.
            if (it.size > 1) {
                it.firstOrNull { (it as HolderInfo<Any>).isMatchGenericField(item) }
            } else {
                it.firstOrNull()
            }
        } ?: throw IllegalArgumentException("Class not supported: ${item.javaClass.name}")
    }

    private class HolderInfo<T : Any>(val create: (View) -> TypedViewHolder<*>,
                                      @LayoutRes val layoutRes: Int,
                                      val viewType: Int,
                                      val fullWidth: Boolean,
                                      private val genericFieldMatcher: ((T) -> Boolean)?) {

        @Suppress("UNCHECKED_CAST")
        fun isMatchGenericField(item: Any) = genericFieldMatcher?.invoke(item as T) ?: false

    }
}
