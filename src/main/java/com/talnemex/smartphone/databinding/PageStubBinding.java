/*
 * Binds a page stub whose noInternet TextView visibility follows a ConnectionView's online
 * ObservableBoolean. Two objects are observed: slot 1 is the ConnectionView itself, registered by
 * setModel, and slot 0 is its online field, re-registered on each executeBindings pass. A
 * notification from either sets a dirty bit through onFieldChange (0x1 online, 0x2 model), and
 * invalidateAll uses 0x4. executeBindings recomputes the visibility whenever any of the three bits
 * is set. The static inflate and bind methods construct it after checking the root's layout tag.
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

public class PageStubBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout boundView0;
    @NonNull
    public final android.widget.TextView noInternet;
    // variables
    @Nullable
    private com.talnemex.v3.view.ConnectionView mModel;

    private long mDirtyFlags = -1L;

    public PageStubBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves two observed slots: 0 for model.online and 1 for the model.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.boundView0 = (android.widget.FrameLayout) bindings[0];
        this.boundView0.setTag(null);
        this.noInternet = (android.widget.TextView) bindings[1];
        this.noInternet.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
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
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.talnemex.v3.view.ConnectionView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.talnemex.v3.view.ConnectionView Model) {
        // Registration comes before the field is stored, so notifications from the new model reach
        // onChangeModel through slot 1 and the previous model's no longer do. A null model simply
        // drops the observation.
        updateRegistration(1, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public com.talnemex.v3.view.ConnectionView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot number. Any id other than 0 or 1 returns false, which means no
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelOnline((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModel((com.talnemex.v3.view.ConnectionView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelOnline(android.databinding.ObservableBoolean ModelOnline, int fieldId) {
        // Only a whole-object notification counts. Returning true lets the caller schedule the
        // rebind that picks up bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.ConnectionView Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model.online
        android.databinding.ObservableBoolean modelOnline = null;
        // model
        com.talnemex.v3.view.ConnectionView model = mModel;
        // !model.online.get()
        boolean modelOnlineNotGet = false;

        // 0x7 is the union of all three bits, so every pending change recomputes the visibility.
        if ((dirtyFlags & 0x7L) != 0) {
                    // read model.online
                    modelOnline = ((model) != (null)) ? model.isOnline() : null;
                    // Re-registering on each pass means that if the model now returns a different
                    // ObservableBoolean, the old one stops triggering rebinds and the new one
                    // starts.
                    updateRegistration(0, modelOnline);

                    // read !(model.online.get())
                    modelOnlineNotGet = (modelOnline != null) ? !modelOnline.get() : true;
        }
        if ((dirtyFlags & 0x7L) != 0) {
                    com.talnemex.utils.ModelUtils.setVisibility(this.noInternet, modelOnlineNotGet);
        }
    }
    @NonNull
    public static PageStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PageStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, com.talnemex.couch.R.layout.page_stub, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PageStubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PageStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.couch.R.layout.page_stub, null, false), bindingComponent);
    }
    @NonNull
    public static PageStubBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PageStubBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/page_stub_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PageStubBinding(bindingComponent, view);
    }
}
