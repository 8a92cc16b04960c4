/*
 * Binds the player's audio-mode panel: a BaseImageView loads the current content's logo, and an
 * AutoResizeTextView's visibility follows whether the player controls are maximized. Three objects
 * are observed in numbered slots: 0 is the PlayerContentWrapper from model.getContent(), 1 the
 * PlayerController model, and 2 the PlayerControls from model.getControls(). Each notification
 * sets one bit in mDirtyFlags (0x1 content, 0x2 model, 0x4 controls, 0x8 content.logo, 0x10
 * controls.maximized, 0x20 full rebind). executeBindings then tests two masks, so the logo and the
 * text refresh independently of each other. Instances come from the static inflate and bind
 * methods.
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

public class PlayerAudioModeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.talnemex.widgets.BaseImageView logo;
    @NonNull
    public final android.widget.RelativeLayout playerAudioModeContainer;
    @NonNull
    public final com.talnemex.widgets.AutoResizeTextView playerAudioModeText;
    // variables
    @Nullable
    private com.talnemex.viewmodel.player.PlayerController mModel;

    /**
     * Every bit is set until the constructor's invalidateAll replaces the flags with 0x20.
     */
    private long mDirtyFlags = -1L;

    public PlayerAudioModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observed slots: content, model and controls.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.logo = (com.talnemex.widgets.BaseImageView) bindings[1];
        this.logo.setTag(null);
        this.playerAudioModeContainer = (android.widget.RelativeLayout) bindings[0];
        this.playerAudioModeContainer.setTag(null);
        this.playerAudioModeText = (com.talnemex.widgets.AutoResizeTextView) bindings[2];
        this.playerAudioModeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 falls inside both masks, 0x2b and 0x36, so a full rebind refreshes both the
                // logo and the text.
                mDirtyFlags = 0x20L;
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
            setModel((com.talnemex.viewmodel.player.PlayerController) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.talnemex.viewmodel.player.PlayerController Model) {
        // Moving slot 1 to the new controller also stops notifications from the previous one. The
        // content and controls slots are updated only later, in executeBindings, after this method
        // schedules the rebind.
        updateRegistration(1, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public com.talnemex.viewmodel.player.PlayerController getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls: 0 in the content branch of
        // executeBindings, 1 in setModel, and 2 in the controls branch.
        switch (localFieldId) {
            case 0 :
                return onChangeModelContent((com.talnemex.viewmodel.player.PlayerContentWrapper) object, fieldId);
            case 1 :
                return onChangeModel((com.talnemex.viewmodel.player.PlayerController) object, fieldId);
            case 2 :
                return onChangeModelControls((com.talnemex.viewmodel.player.PlayerControls) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 (the whole object) and BR.logo mark the content dirty. Every other change on
     * content is ignored.
     */
    private boolean onChangeModelContent(com.talnemex.viewmodel.player.PlayerContentWrapper ModelContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.logo) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.viewmodel.player.PlayerController Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only fieldId 0 (the whole object) and BR.maximized mark the controls dirty. Every other change on
     * controls is ignored.
     */
    private boolean onChangeModelControls(com.talnemex.viewmodel.player.PlayerControls ModelControls, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.maximized) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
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
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.talnemex.viewmodel.player.PlayerController model = mModel;
        // model.content != null
        boolean modelContentJavaLangObjectNull = false;
        // model.content
        com.talnemex.viewmodel.player.PlayerContentWrapper modelContent = null;
        // model.controls.maximized
        boolean modelControlsMaximized = false;
        // model.controls
        com.talnemex.viewmodel.player.PlayerControls modelControls = null;
        // model.content.logo
        com.talnemex.baselib.parcelables.IImageBase modelContentLogo = null;

        // 0x3f is the union of all six bits. Whether the model is null is needed by both branches
        // below.
        if ((dirtyFlags & 0x3fL) != 0) {
                    // read model != null
                    modelJavaLangObjectNull = (model) != (null);
                // 0x2b = 0x20 | 0x8 | 0x2 | 0x1, meaning a full rebind, a logo change, a new model
                // or a whole-content change. A null model or null content leaves modelContentLogo
                // null, and that null is still passed to loadImage.
                if((dirtyFlags & 0x2bL) != 0) {
                        if (modelJavaLangObjectNull) {
                                // read model.content
                                modelContent = model.getContent();
                        }
                        // Registering even a null content keeps slot 0 on whatever getContent
                        // returns now and drops the previous wrapper.
                        updateRegistration(0, modelContent);

                        // read model.content != null
                        modelContentJavaLangObjectNull = (modelContent) != (null);
                        if (modelContentJavaLangObjectNull) {
                                // read model.content.logo
                                modelContentLogo = modelContent.getLogo();
                        }
                }
            // 0x36 = 0x20 | 0x10 | 0x4 | 0x2. Example: if only maximized changes, the flags are
            // 0x10. Then 0x10 & 0x2b is 0, so the logo is not reloaded, while 0x10 & 0x36 is 0x10,
            // so the text visibility is recomputed.
            if((dirtyFlags & 0x36L) != 0) {
                    if (modelJavaLangObjectNull) {
                            // read model.controls
                            modelControls = model.getControls();
                    }
                    updateRegistration(2, modelControls);
                    // With no controls object, maximized stays false.
                    if (modelControls != null) {
                            // read model.controls.maximized
                            modelControlsMaximized = modelControls.isMaximized();
                    }
            }
        }
        if ((dirtyFlags & 0x2bL) != 0) {
                    com.talnemex.utils.ModelUtils.loadImage(this.logo, modelContentLogo);
        }
        if ((dirtyFlags & 0x36L) != 0) {
                    com.talnemex.utils.ModelUtils.setVisibility(this.playerAudioModeText, modelControlsMaximized);
        }
    }
    @NonNull
    public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, com.talnemex.smartphone.R.layout.player_audio_mode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlayerAudioModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.player_audio_mode, null, false), bindingComponent);
    }
    @NonNull
    public static PlayerAudioModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlayerAudioModeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Any other view raises a RuntimeException
        // that names the tag it found.
        if (!"layout/player_audio_mode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerAudioModeBinding(bindingComponent, view);
    }
}
