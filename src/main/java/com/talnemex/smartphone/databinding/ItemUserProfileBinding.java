/*
 * Binds a user-profile list row: a ProfileItem model fills an AvatarView and a name TextView, and
 * a click on the root LinearLayout is passed to an ItemClickListener together with the current
 * model. Each setter stores its variable, sets that variable's bit in mDirtyFlags and requests a
 * rebind. executeBindings later snapshots and clears those bits, then updates only the views whose
 * inputs changed. Bit 0x1 is the handler, 0x2 the model and 0x4 a full rebind. The static inflate
 * and bind methods all end in the constructor, which maps the three views and schedules the first
 * full bind.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.couch.BR;

public class ItemUserProfileBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;
    @NonNull
    private final com.talnemex.widgets.AvatarView boundView1;
    @NonNull
    public final android.widget.TextView name;
    // variables
    @Nullable
    private com.talnemex.v3.view.ItemClickListener mHandler;
    @Nullable
    private com.talnemex.v3.items.ProfileItem mModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener callback1;

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows the flags to the full-rebind bit 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemUserProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observed fields. It is zero here because neither
        // variable is registered for change notification, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used to find this view during mapping, so it does not stay on the view;
        // the same is done for each mapped view.
        this.boundView0.setTag(null);
        this.boundView1 = (com.talnemex.widgets.AvatarView) bindings[1];
        this.boundView1.setTag(null);
        this.name = (android.widget.TextView) bindings[2];
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        callback1 = new OnClickListener(this, 1);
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
        // Any id other than handler or model returns false, so the caller can tell the variable
        // was not accepted. A value of the wrong type fails in the cast.
        if (BR.handler == variableId) {
            setHandler((com.talnemex.v3.view.ItemClickListener) variable);
        }
        else if (BR.model == variableId) {
            setModel((com.talnemex.v3.items.ProfileItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.talnemex.v3.view.ItemClickListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Nullable
    public com.talnemex.v3.view.ItemClickListener getHandler() {
        return mHandler;
    }

    public void setModel(@Nullable com.talnemex.v3.items.ProfileItem Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public com.talnemex.v3.items.ProfileItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock. A setter that runs during binding
            // therefore sets fresh bits and schedules another pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handler
        com.talnemex.v3.view.ItemClickListener handler = mHandler;
        // model
        com.talnemex.v3.items.ProfileItem model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.name
        String modelName = null;

        // 0x6 covers a model change (0x2) or a full rebind (0x4). A handler-only change, 0x1,
        // matches neither mask and touches no view, because the click callback reads mHandler at
        // click time. A null model leaves modelName null, so the avatar receives null and the name
        // text is set to null.
        if ((dirtyFlags & 0x6L) != 0) {
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                modelName = model.getName();
            }
        }
        // The click listener is attached only on a full rebind. Example: after setModel alone the
        // flags are 0x2, 0x2 & 0x4 is 0, and the listener attached earlier stays in place.
        if ((dirtyFlags & 0x4L) != 0) {
                    com.talnemex.utils.ModelUtils.setDelayedClickListener(this.boundView0, this.callback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                    this.boundView1.setProfile(model);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.talnemex.v3.items.ProfileItem model = mModel;
        // handler
        com.talnemex.v3.view.ItemClickListener handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;

        // With no handler the click is dropped. With a handler, it receives whatever mModel holds
        // at click time, which may be null.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onItemClick(model);
        }
    }
    @NonNull
    public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, com.talnemex.couch.R.layout.item_user_profile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then passes the view to bind for the tag
        // check.
        return bind(inflater.inflate(com.talnemex.couch.R.layout.item_user_profile, null, false), bindingComponent);
    }
    @NonNull
    public static ItemUserProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from any other layout, or one with no tag,
        // raises a RuntimeException instead of being bound.
        if (!"layout/item_user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemUserProfileBinding(bindingComponent, view);
    }
}
