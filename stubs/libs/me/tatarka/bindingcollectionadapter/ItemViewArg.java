// Stand-in for the outside library me.tatarka:bindingcollectionadapter 1.x (not served): the item
// view of a collection binding, fixed or chosen per item by a selector.
package me.tatarka.bindingcollectionadapter;

public final class ItemViewArg<T> {

    /** Chooses the item view of each item. */
    public interface ItemViewSelector<T> {
        void select(ItemView itemView, int position, T item);

        int viewTypeCount();
    }

    private final ItemView itemView;
    private final ItemViewSelector<T> selector;

    private ItemViewArg(ItemView itemView, ItemViewSelector<T> selector) {
        this.itemView = itemView;
        this.selector = selector;
    }

    public static <T> ItemViewArg<T> of(ItemView itemView) {
        return new ItemViewArg<>(itemView, null);
    }

    public static <T> ItemViewArg<T> of(ItemViewSelector<T> selector) {
        return new ItemViewArg<>(ItemView.of(ItemView.BINDING_VARIABLE_NONE, 0), selector);
    }

    /** The item view for the item at the position (the fixed one without a selector). */
    public ItemView select(int position, T item) {
        if (selector != null) selector.select(itemView, position, item);
        return itemView;
    }

    public int bindingVariable() {
        return itemView.bindingVariable();
    }

    public int layoutRes() {
        return itemView.layoutRes();
    }

    public int viewTypeCount() {
        return selector != null ? selector.viewTypeCount() : 1;
    }
}
