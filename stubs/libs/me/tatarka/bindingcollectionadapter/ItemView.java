// Stand-in for the outside library me.tatarka:bindingcollectionadapter 1.x (not served): which
// binding variable and which layout a list item is bound with.
package me.tatarka.bindingcollectionadapter;

import android.support.annotation.LayoutRes;

public final class ItemView {
    public static final int BINDING_VARIABLE_NONE = 0;

    private int bindingVariable;
    @LayoutRes
    private int layoutRes;

    private ItemView(int bindingVariable, @LayoutRes int layoutRes) {
        this.bindingVariable = bindingVariable;
        this.layoutRes = layoutRes;
    }

    public static ItemView of(int bindingVariable, @LayoutRes int layoutRes) {
        return new ItemView(bindingVariable, layoutRes);
    }

    public ItemView set(int bindingVariable, @LayoutRes int layoutRes) {
        this.bindingVariable = bindingVariable;
        this.layoutRes = layoutRes;
        return this;
    }

    public int bindingVariable() {
        return bindingVariable;
    }

    @LayoutRes
    public int layoutRes() {
        return layoutRes;
    }
}
