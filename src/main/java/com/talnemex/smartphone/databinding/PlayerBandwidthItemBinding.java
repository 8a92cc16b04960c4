/*
 * Wraps the player bandwidth item layout, whose only view is the root RadioButton, and holds a
 * BandwidthItem model. setModel only stores the model. It does not register the model for
 * observation, set a dirty bit or request a rebind. executeBindings clears the pending bits
 * without writing to the RadioButton, so nothing in this class moves model data into the view. The
 * static inflate and bind methods check the root tag and then construct the binding.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.couch.BR;

public class PlayerBandwidthItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.RadioButton playerBandwithItem;
    // variables
    @Nullable
    private com.talnemex.viewmodel.item.BandwidthItem mModel;

    private long mDirtyFlags = -1L;

    public PlayerBandwidthItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot, 0, is routed to onChangeModel. No updateRegistration call in this
        // class fills it.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.playerBandwithItem = (android.widget.RadioButton) bindings[0];
        this.playerBandwithItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. 0x1 is the model's whole-object change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the model id is accepted; any other id returns false.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.talnemex.viewmodel.item.BandwidthItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.talnemex.viewmodel.item.BandwidthItem Model) {
        this.mModel = Model;
    }
    @Nullable
    public com.talnemex.viewmodel.item.BandwidthItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.talnemex.viewmodel.item.BandwidthItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.viewmodel.item.BandwidthItem Model, int fieldId) {
        // A whole-object notification sets 0x1 and returns true. Any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags under the lock is this method's only effect.
        // hasPendingBindings returns false afterwards until invalidateAll or onChangeModel sets a
        // bit again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static PlayerBandwidthItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlayerBandwidthItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, com.talnemex.couch.R.layout.player_bandwidth_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PlayerBandwidthItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlayerBandwidthItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind's tag check.
        return bind(inflater.inflate(com.talnemex.couch.R.layout.player_bandwidth_item, null, false), bindingComponent);
    }
    @NonNull
    public static PlayerBandwidthItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlayerBandwidthItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects with a RuntimeException any root that is not tagged for this layout.
        if (!"layout/player_bandwidth_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerBandwidthItemBinding(bindingComponent, view);
    }
}
