/*
 * Binds a reset-password screen's views to a ResetPasswordView model, in both directions.
 * setModel, or a change in any observed observable, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes a snapshot of those bits and clears them, re-reads only the
 * model values whose bits are set, and re-points each observer slot at the objects the model now
 * returns. It then writes the results into the views. Text typed into the three EditText fields
 * flows back into the model's text fields through the inverse-binding listeners, and clicks on the
 * back and resend buttons are forwarded to the model, with every write to mDirtyFlags made under
 * synchronized(this).
 */
package com.talnemex.smartphone.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.couch.BR;
import com.talnemex.lib.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.utils.binding.EditTextBindingAdapter;
import com.talnemex.v3.view.CommandView;
import com.talnemex.v3.view.CountdownTimerView;
import com.talnemex.v3.view.ResetPasswordView;
import com.talnemex.v3.view.TextInputView;

/**
 * Implements OnClickListener.Listener so that mCallback7, created with this as its listener,
 * delivers clicks to _internalCallbackOnClick instead of needing its own class.
 */
public class ActivityResetPasswordBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    /**
     * Left null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the toolbar is located by resource id, and it lands at index 18 of the bindings
        // array; every other view is found through its binding tag and keeps the index of its
        // mboundViewN or password field.
        sViewsWithIds.put(R.id.toolbar, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each mboundViewN field holds the view at index N of the array that mapBindings returns, and
     * the constructor assigns it; the N in the name must match that index.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.support.design.widget.TextInputLayout mboundView11;
    @NonNull
    private final android.widget.TextView mboundView13;
    /**
     * Button shown whenever the model is not on the phone step; its click goes through mCallback7
     * to model.showPreviousStep().
     */
    @NonNull
    private final android.widget.Button mboundView14;
    @NonNull
    private final android.widget.Button mboundView15;
    @NonNull
    private final android.widget.Button mboundView16;
    @NonNull
    private final android.widget.Button mboundView17;
    @NonNull
    private final android.support.design.widget.TextInputLayout mboundView2;
    /**
     * Phone field; two-way bound to model.phoneView.text, and its keyboard action is handed the
     * continueWithPhone command.
     */
    @NonNull
    private final android.widget.EditText mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.support.design.widget.TextInputLayout mboundView6;
    /**
     * Code field; two-way bound to model.codeView.text, and focus is requested for it when
     * isStepCode is true.
     */
    @NonNull
    private final android.widget.EditText mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Resend button, whose label switches between a countdown built from
     * sendCodeTimerView.timeLeft and the plain resend text, depending on
     * resendCodeCommandView.enabled.
     */
    @NonNull
    private final android.widget.Button mboundView9;
    // variables
    @Nullable
    private com.talnemex.v3.view.ResetPasswordView mModel;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the phone EditText's text changes, through the text watcher installed in the
        // full-rebind block of executeBindings. It reads the field's text as a String and stores
        // it in model.phoneView.text. It reads mModel at call time, so it always writes into
        // whichever model is current, not the one bound when the watcher was added.
        @Override
        public void onChange() {
            // Inverse of model.phoneView.text
            //         is model.phoneView.text.set(..)
            java.lang.String callbackArg_0 = com.talnemex.utils.binding.EditTextBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // model.phoneView
            com.talnemex.v3.view.TextInputView modelPhoneView = null;
            // model.phoneView.text
            android.databinding.ObservableField<String> modelPhoneViewText = null;
            // model.phoneView != null
            boolean modelPhoneViewJavaLangObjectNull = false;
            // model
            com.talnemex.v3.view.ResetPasswordView mModel = ActivityResetPasswordBinding.this.mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            // The chain model, then phoneView, then text is checked link by link; if any link is
            // null, the typed text is silently dropped rather than throwing.
            modelJavaLangObjectNull = (mModel) != (null);
            if (modelJavaLangObjectNull) {


                modelPhoneView = mModel.getPhoneView();

                modelPhoneViewJavaLangObjectNull = (modelPhoneView) != (null);
                if (modelPhoneViewJavaLangObjectNull) {


                    modelPhoneViewText = modelPhoneView.getText();

                    // Setting the ObservableField notifies slot 21 if it is registered, which
                    // marks bit 0x200000 and later writes the same text back into the field during
                    // executeBindings.
                    if (modelPhoneViewText != null) {
                        // read model.phoneView.text
                        // invoke set(callbackArg_0)
                        modelPhoneViewText.set(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Same write-back as the phone listener, for the code EditText (index 7) into
     * model.codeView.text; a null model, codeView or text field drops the input.
     */
    private android.databinding.InverseBindingListener mboundView7androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.codeView.text
            //         is model.codeView.text.set(..)
            java.lang.String callbackArg_0 = com.talnemex.utils.binding.EditTextBindingAdapter.getTextString(mboundView7);
            // localize variables for thread safety
            // model
            com.talnemex.v3.view.ResetPasswordView mModel = ActivityResetPasswordBinding.this.mModel;
            // model.codeView
            com.talnemex.v3.view.TextInputView modelCodeView = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.codeView != null
            boolean modelCodeViewJavaLangObjectNull = false;
            // model.codeView.text
            android.databinding.ObservableField<String> modelCodeViewText = null;


            modelJavaLangObjectNull = (mModel) != (null);
            if (modelJavaLangObjectNull) {


                modelCodeView = mModel.getCodeView();

                modelCodeViewJavaLangObjectNull = (modelCodeView) != (null);
                if (modelCodeViewJavaLangObjectNull) {


                    modelCodeViewText = modelCodeView.getText();


                    // A successful set marks slot 8 (bit 0x100), so the next executeBindings
                    // pushes this value back into the code field.
                    if (modelCodeViewText != null) {
                        // read model.codeView.text
                        // invoke set(callbackArg_0)
                        modelCodeViewText.set(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Write-back for the public password field into model.passwordView.text, following the same
     * null-checked chain; a successful set marks slot 17 (bit 0x20000).
     */
    private android.databinding.InverseBindingListener passwordandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.passwordView.text
            //         is model.passwordView.text.set(..)
            java.lang.String callbackArg_0 = com.talnemex.utils.binding.EditTextBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // model.passwordView != null
            boolean modelPasswordViewJavaLangObjectNull = false;
            // model.passwordView
            com.talnemex.v3.view.TextInputView modelPasswordView = null;
            // model
            com.talnemex.v3.view.ResetPasswordView mModel = ActivityResetPasswordBinding.this.mModel;
            // model.passwordView.text
            android.databinding.ObservableField<String> modelPasswordViewText = null;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (mModel) != (null);
            if (modelJavaLangObjectNull) {


                modelPasswordView = mModel.getPasswordView();

                modelPasswordViewJavaLangObjectNull = (modelPasswordView) != (null);
                if (modelPasswordViewJavaLangObjectNull) {


                    modelPasswordViewText = modelPasswordView.getText();

                    if (modelPasswordViewText != null) {
                        // read model.passwordView.text
                        // invoke set(callbackArg_0)
                        modelPasswordViewText.set(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * The password field (index 12) is public, unlike the other bound views; executeBindings sets
     * its hint, writes passwordView.text into it, and asks for focus on it during the password
     * step.
     */
    @NonNull
    public final android.widget.EditText password;
    /**
     * Found by id rather than by tag; no model value is bound to it here, and its tag is not
     * cleared.
     */
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // listeners
    private OnClickListenerImpl mModelGetResendCodeCommandViewOnClickAndroidViewViewOnClickListener;
    /**
     * Click listener for the back button, created in the constructor with source id 1; every click
     * it receives arrives at _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityResetPasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the number of observer slots, ids 0 to 25, used by updateRegistration and
        // dispatched in onFieldChange; slot N owns dirty bit 1 << N.
        super(bindingComponent, root, 26);
        // 19 views are mapped, at indices 0 to 18; sViewsWithIds adds the toolbar at index 18 by
        // id.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tagged view has its binding tag cleared once mapBindings has found it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.support.design.widget.TextInputLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.Button) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.Button) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.Button) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.Button) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.support.design.widget.TextInputLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.support.design.widget.TextInputLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.EditText) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.Button) bindings[9];
        this.mboundView9.setTag(null);
        // The password EditText sits at index 12, between mboundView11 and mboundView13, but is
        // exposed under its own public name.
        this.password = (android.widget.EditText) bindings[12];
        this.password.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[18];
        // Records this binding on the root view so the root can later be resolved back to this
        // object.
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        // Replaces the all-ones initial flag value with the full-rebind bit alone and schedules
        // the first executeBindings, which installs listeners, watchers, drawables and the
        // password hint.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 26 (0x4000000) is the full-rebind bit. Every block in executeBindings tests
                // a mask that contains it, so all values are re-read and all views rewritten,
                // including the one-time setup block. It is assigned rather than ORed because a
                // full pass already covers any pending slot bits.
                mDirtyFlags = 0x4000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, whether it came from invalidateAll, setModel or an observable
            // change not yet applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.model is a variable of this layout; passing a non-ResetPasswordView under that
        // id makes the cast throw ClassCastException.
        boolean variableSet = true;
        // Any other id returns false so the caller knows nothing was set.
        if (BR.model == variableId) {
            setModel((com.talnemex.v3.view.ResetPasswordView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.talnemex.v3.view.ResetPasswordView Model) {
        // Puts the new model into observer slot 10 so that its BR._all notifications reach
        // onChangeModel; the previous occupant of that slot stops being observed.
        updateRegistration(10, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x400 (slot 10) is part of every data mask in executeBindings, so a new model
            // causes every value to be re-read. It is not in the setup mask, which needs bit 26,
            // so click listeners on the back button, watchers and the hint are not reinstalled.
            mDirtyFlags |= 0x400L;
        }
        // Reports the model change to anyone observing this binding's own properties before the
        // rebind is requested.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public com.talnemex.v3.view.ResetPasswordView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings; each
        // case casts the object to the type stored in that slot and calls a handler that sets bit
        // 1 << slot. For example, slot 21 holds phoneView.text and sets 0x200000.
        switch (localFieldId) {
            case 0 :
                return onChangeModelContinueWithCodeCommandView((CommandView) object, fieldId);
            case 1 :
                return onChangeModelCodeViewError((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeModelPhoneViewError((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeModelPasswordViewError((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeModelContinueWithCodeCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModelResetPasswordCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelIsStepCode((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeModelPhoneView((com.talnemex.v3.view.TextInputView) object, fieldId);
            case 8 :
                return onChangeModelCodeViewText((android.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeModelResetPasswordCommandView((CommandView) object, fieldId);
            case 10 :
                return onChangeModel((com.talnemex.v3.view.ResetPasswordView) object, fieldId);
            case 11 :
                return onChangeModelSendCodeTimerView((CountdownTimerView) object, fieldId);
            case 12 :
                return onChangeModelPhoneViewHasError((android.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeModelContinueWithPhoneCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeModelGetResendCodeCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeModelIsStepPassword((android.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeModelGetResendCodeCommandView((CommandView) object, fieldId);
            case 17 :
                return onChangeModelPasswordViewText((android.databinding.ObservableField<String>) object, fieldId);
            case 18 :
                return onChangeModelContinueWithPhoneCommandView((CommandView) object, fieldId);
            case 19 :
                return onChangeModelPasswordViewHasError((android.databinding.ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeModelCodeViewHasError((android.databinding.ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeModelPhoneViewText((android.databinding.ObservableField<String>) object, fieldId);
            case 22 :
                return onChangeModelCodeView((com.talnemex.v3.view.TextInputView) object, fieldId);
            case 23 :
                return onChangeModelPasswordView((com.talnemex.v3.view.TextInputView) object, fieldId);
            case 24 :
                return onChangeModelIsStepPhone((android.databinding.ObservableBoolean) object, fieldId);
            case 25 :
                return onChangeModelSendCodeTimerViewTimeLeft((android.databinding.ObservableInt) object, fieldId);
        }
        // An unknown slot returns false, so no rebind is requested.
        return false;
    }
    /**
     * Handlers share one pattern: only fieldId BR._all counts. ObservableField, ObservableBoolean
     * and ObservableInt report value changes under BR._all, so their set() calls land here. A
     * notification for a specific property id returns false and triggers no rebind. Returning true
     * tells the base class to schedule executeBindings.
     */
    private boolean onChangeModelContinueWithCodeCommandView(CommandView ModelContinueWithCodeCommandView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCodeViewError(android.databinding.ObservableField<String> ModelCodeViewError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneViewError(android.databinding.ObservableField<String> ModelPhoneViewError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordViewError(android.databinding.ObservableField<String> ModelPasswordViewError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelContinueWithCodeCommandViewEnabled(android.databinding.ObservableBoolean ModelContinueWithCodeCommandViewEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelResetPasswordCommandViewEnabled(android.databinding.ObservableBoolean ModelResetPasswordCommandViewEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsStepCode(android.databinding.ObservableBoolean ModelIsStepCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneView(com.talnemex.v3.view.TextInputView ModelPhoneView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCodeViewText(android.databinding.ObservableField<String> ModelCodeViewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelResetPasswordCommandView(CommandView ModelResetPasswordCommandView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Uses the same bit 0x400 as setModel, so a whole-model notification re-reads every model
     * value exactly as swapping the model does.
     */
    private boolean onChangeModel(com.talnemex.v3.view.ResetPasswordView Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSendCodeTimerView(CountdownTimerView ModelSendCodeTimerView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneViewHasError(android.databinding.ObservableBoolean ModelPhoneViewHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelContinueWithPhoneCommandViewEnabled(android.databinding.ObservableBoolean ModelContinueWithPhoneCommandViewEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetResendCodeCommandViewEnabled(android.databinding.ObservableBoolean ModelGetResendCodeCommandViewEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsStepPassword(android.databinding.ObservableBoolean ModelIsStepPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetResendCodeCommandView(CommandView ModelGetResendCodeCommandView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordViewText(android.databinding.ObservableField<String> ModelPasswordViewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelContinueWithPhoneCommandView(CommandView ModelContinueWithPhoneCommandView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordViewHasError(android.databinding.ObservableBoolean ModelPasswordViewHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCodeViewHasError(android.databinding.ObservableBoolean ModelCodeViewHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneViewText(android.databinding.ObservableField<String> ModelPhoneViewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCodeView(com.talnemex.v3.view.TextInputView ModelCodeView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordView(com.talnemex.v3.view.TextInputView ModelPasswordView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsStepPhone(android.databinding.ObservableBoolean ModelIsStepPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000000 lies in the resend mask 0x6014c00, so each change of timeLeft re-runs the
     * resend block and rewrites the resend button's label.
     */
    private boolean onChangeModelSendCodeTimerViewTimeLeft(android.databinding.ObservableInt ModelSendCodeTimerViewTimeLeft, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, and the work happens outside it; a
        // change that arrives meanwhile sets a fresh bit and is handled on the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        ResetPasswordView model = mModel;
        // These locals keep their null or false defaults whenever a link in the model chain is
        // null, and those defaults are what the views receive.
        java.lang.String modelPasswordViewErrorGet = null;
        CommandView modelContinueWithPhoneCommandView = null;
        java.lang.String modelPhoneViewErrorGet = null;
        java.lang.String modelPhoneViewTextGet = null;
        java.lang.String securityCodeSentText = null;
        java.lang.String modelCodeViewErrorGet = null;
        java.lang.String modelCodeViewTextGet = null;
        OnClickListenerImpl modelResendCodeCommandViewOnClickListener = null;
        java.lang.String modelPasswordViewTextGet = null;
        boolean modelIsStepPhoneNotGet = false;
        boolean modelIsStepPhoneGet = false;
        boolean modelPasswordViewHasNoError = false;
        boolean modelIsStepPasswordGet = false;
        boolean modelContinueWithPhoneCommandViewEnabledGet = false;
        boolean modelContinueWithCodeCommandViewEnabledGet = false;
        boolean modelPhoneViewHasNoError = false;
        boolean modelCodeViewHasNoError = false;
        boolean modelResetPasswordCommandViewEnabledGet = false;
        boolean modelResendCodeCommandViewEnabledGet = false;
        CommandView modelResetPasswordCommandView = null;
        boolean modelIsStepCodeGet = false;
        CommandView modelContinueWithCodeCommandView = null;

        // 0x7ffffff covers bits 0 to 26, every slot bit plus the full-rebind bit; the derived bits
        // 27 and 28 are only ever set on the local copy further down.
        if ((dirtyFlags & 0x7ffffffL) != 0) {


            // 0x4000411 is full-rebind (bit 26), model (0x400), continueWithCode enabled (slot 4,
            // 0x10) and the continueWithCode command (slot 0, 0x1).
            if ((dirtyFlags & 0x4000411L) != 0) {

                    if (model != null) {
                        // read model.continueWithCodeCommandView
                        modelContinueWithCodeCommandView = model.getContinueWithCodeCommandView();
                    }
                    // Re-points slot 0 at the command the model now returns, or clears it when
                    // that command is null, so a replaced command stops driving rebinds.
                    updateRegistration(0, modelContinueWithCodeCommandView);
                    ObservableBoolean modelContinueWithCodeCommandViewEnabled = null;
                    if (modelContinueWithCodeCommandView != null) {
                        // read model.continueWithCodeCommandView.enabled
                        modelContinueWithCodeCommandViewEnabled = modelContinueWithCodeCommandView.isEnabled();
                    }
                    updateRegistration(4, modelContinueWithCodeCommandViewEnabled);
                    if (modelContinueWithCodeCommandViewEnabled != null) {
                        // read model.continueWithCodeCommandView.enabled.get()
                        modelContinueWithCodeCommandViewEnabledGet = modelContinueWithCodeCommandViewEnabled.get();
                    }
            }
            // 0x4000440 is full-rebind, model and isStepCode (slot 6, 0x40).
            if ((dirtyFlags & 0x4000440L) != 0) {

                    ObservableBoolean modelIsStepCode = null;
                    if (model != null) {
                        // read model.isStepCode
                        modelIsStepCode = model.isStepCode();
                    }
                    updateRegistration(6, modelIsStepCode);
                    if (modelIsStepCode != null) {
                        // read model.isStepCode.get()
                        modelIsStepCodeGet = modelIsStepCode.get();
                    }
            }
            // The outer mask is the union of the three inner masks (error 0x4000484, hasError
            // 0x4001480, text 0x4200480). phoneView is fetched and registered in slot 7 once and
            // reused by whichever inner block is dirty.
            if ((dirtyFlags & 0x4201484L) != 0) {

                    TextInputView modelPhoneView = null;
                    if (model != null) {
                        // read model.phoneView
                        modelPhoneView = model.getPhoneView();
                    }
                    updateRegistration(7, modelPhoneView);
                    if ((dirtyFlags & 0x4000484L) != 0) {

                            ObservableField<String> modelPhoneViewError = null;
                            if (modelPhoneView != null) {
                                // read model.phoneView.error
                                modelPhoneViewError = modelPhoneView.getError();
                            }
                            updateRegistration(2, modelPhoneViewError);
                            if (modelPhoneViewError != null) {
                                // read model.phoneView.error.get()
                                modelPhoneViewErrorGet = modelPhoneViewError.get();
                            }
                    }
                    // A null hasError observable counts as no error, so the no-error flag passed
                    // to the views is true in that case.
                    if ((dirtyFlags & 0x4001480L) != 0) {

                            ObservableBoolean modelPhoneViewHasError = null;
                            if (modelPhoneView != null) {
                                // read model.phoneView.hasError
                                modelPhoneViewHasError = modelPhoneView.hasError();
                            }
                            updateRegistration(12, modelPhoneViewHasError);
                            // read !model.phoneView.hasError.get()
                            modelPhoneViewHasNoError = modelPhoneViewHasError != null ? !modelPhoneViewHasError.get() : true;
                    }
                    // Besides the phone text, this builds the enter_security_code_that_was_sent
                    // string formatted with that text, so the message shown during the code step
                    // follows the entered phone number.
                    if ((dirtyFlags & 0x4200480L) != 0) {

                            ObservableField<String> modelPhoneViewText = null;
                            if (modelPhoneView != null) {
                                // read model.phoneView.text
                                modelPhoneViewText = modelPhoneView.getText();
                            }
                            updateRegistration(21, modelPhoneViewText);
                            if (modelPhoneViewText != null) {
                                // read model.phoneView.text.get()
                                modelPhoneViewTextGet = modelPhoneViewText.get();
                            }
                            // read view.getResources().getString(R.string.enter_security_code_that_was_sent, model.phoneView.text.get())
                            securityCodeSentText = mboundView8.getResources().getString(com.talnemex.smartphone.R.string.enter_security_code_that_was_sent, modelPhoneViewTextGet);
                    }
            }
            // 0x4000620 is full-rebind, model, the resetPassword command (slot 9, 0x200) and its
            // enabled flag (slot 5, 0x20).
            if ((dirtyFlags & 0x4000620L) != 0) {

                    if (model != null) {
                        // read model.resetPasswordCommandView
                        modelResetPasswordCommandView = model.getResetPasswordCommandView();
                    }
                    updateRegistration(9, modelResetPasswordCommandView);
                    ObservableBoolean modelResetPasswordCommandViewEnabled = null;
                    if (modelResetPasswordCommandView != null) {
                        // read model.resetPasswordCommandView.enabled
                        modelResetPasswordCommandViewEnabled = modelResetPasswordCommandView.isEnabled();
                    }
                    updateRegistration(5, modelResetPasswordCommandViewEnabled);
                    if (modelResetPasswordCommandViewEnabled != null) {
                        // read model.resetPasswordCommandView.enabled.get()
                        modelResetPasswordCommandViewEnabledGet = modelResetPasswordCommandViewEnabled.get();
                    }
            }
            // 0x4008400 is full-rebind, model and isStepPassword (slot 15, 0x8000).
            if ((dirtyFlags & 0x4008400L) != 0) {

                    ObservableBoolean modelIsStepPassword = null;
                    if (model != null) {
                        // read model.isStepPassword
                        modelIsStepPassword = model.isStepPassword();
                    }
                    updateRegistration(15, modelIsStepPassword);
                    if (modelIsStepPassword != null) {
                        // read model.isStepPassword.get()
                        modelIsStepPasswordGet = modelIsStepPassword.get();
                    }
            }
            // 0x6014c00 is full-rebind, timeLeft (slot 25), the resend command (slot 16), its
            // enabled flag (slot 14), sendCodeTimerView (slot 11) and model. The timer slots are
            // included so that every countdown tick re-runs this block and re-chooses the label
            // branch.
            if ((dirtyFlags & 0x6014c00L) != 0) {

                    CommandView modelResendCodeCommandView = null;
                    if (model != null) {
                        // read model.resendCodeCommandView
                        modelResendCodeCommandView = model.getResendCodeCommandView();
                    }
                    updateRegistration(16, modelResendCodeCommandView);
                    // The click wrapper is only refreshed when full-rebind, model or the command
                    // itself changes (0x4010400), not on an enabled change or a tick. A single
                    // OnClickListenerImpl is created lazily and reused across passes.
                    if ((dirtyFlags & 0x4010400L) != 0 && modelResendCodeCommandView != null) {
                        if (mModelGetResendCodeCommandViewOnClickAndroidViewViewOnClickListener == null) {
                            mModelGetResendCodeCommandViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        // setValue returns null when the command is null, which leaves the resend
                        // button with no click listener.
                        modelResendCodeCommandViewOnClickListener = mModelGetResendCodeCommandViewOnClickAndroidViewViewOnClickListener.setValue(modelResendCodeCommandView);
                    }
                    ObservableBoolean modelResendCodeCommandViewEnabled = null;
                    if (modelResendCodeCommandView != null) {
                        // read model.resendCodeCommandView.enabled
                        modelResendCodeCommandViewEnabled = modelResendCodeCommandView.isEnabled();
                    }
                    updateRegistration(14, modelResendCodeCommandViewEnabled);
                    if (modelResendCodeCommandViewEnabled != null) {
                        // read model.resendCodeCommandView.enabled.get()
                        modelResendCodeCommandViewEnabledGet = modelResendCodeCommandViewEnabled.get();
                    }
                    // the countdown text is only read while resending is disabled
                    if (modelResendCodeCommandViewEnabledGet) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        // Bit 27 (0x8000000) is set only on the local copy when resending is
                        // disabled, and it requests the countdown label computed just below; it
                        // lies outside 0x7ffffff and is never stored in mDirtyFlags.
                        dirtyFlags |= 0x8000000L;
                    }
            }
            // 0x4042400 is full-rebind, model, the continueWithPhone command (slot 18, 0x40000)
            // and its enabled flag (slot 13, 0x2000).
            if ((dirtyFlags & 0x4042400L) != 0) {

                    if (model != null) {
                        // read model.continueWithPhoneCommandView
                        modelContinueWithPhoneCommandView = model.getContinueWithPhoneCommandView();
                    }
                    updateRegistration(18, modelContinueWithPhoneCommandView);
                    ObservableBoolean modelContinueWithPhoneCommandViewEnabled = null;
                    if (modelContinueWithPhoneCommandView != null) {
                        // read model.continueWithPhoneCommandView.enabled
                        modelContinueWithPhoneCommandViewEnabled = modelContinueWithPhoneCommandView.isEnabled();
                    }
                    updateRegistration(13, modelContinueWithPhoneCommandViewEnabled);
                    if (modelContinueWithPhoneCommandViewEnabled != null) {
                        // read model.continueWithPhoneCommandView.enabled.get()
                        modelContinueWithPhoneCommandViewEnabledGet = modelContinueWithPhoneCommandViewEnabled.get();
                    }
            }
            // Union of the codeView masks for error (slot 1), text (slot 8) and hasError (slot
            // 20), plus codeView itself in slot 22; codeView is fetched once for all three.
            if ((dirtyFlags & 0x4500502L) != 0) {

                    TextInputView modelCodeView = null;
                    if (model != null) {
                        // read model.codeView
                        modelCodeView = model.getCodeView();
                    }
                    updateRegistration(22, modelCodeView);
                    if ((dirtyFlags & 0x4400402L) != 0) {

                            ObservableField<String> modelCodeViewError = null;
                            if (modelCodeView != null) {
                                // read model.codeView.error
                                modelCodeViewError = modelCodeView.getError();
                            }
                            updateRegistration(1, modelCodeViewError);
                            if (modelCodeViewError != null) {
                                // read model.codeView.error.get()
                                modelCodeViewErrorGet = modelCodeViewError.get();
                            }
                    }
                    if ((dirtyFlags & 0x4400500L) != 0) {

                            ObservableField<String> modelCodeViewText = null;
                            if (modelCodeView != null) {
                                // read model.codeView.text
                                modelCodeViewText = modelCodeView.getText();
                            }
                            updateRegistration(8, modelCodeViewText);
                            if (modelCodeViewText != null) {
                                // read model.codeView.text.get()
                                modelCodeViewTextGet = modelCodeViewText.get();
                            }
                    }
                    if ((dirtyFlags & 0x4500400L) != 0) {

                            ObservableBoolean modelCodeViewHasError = null;
                            if (modelCodeView != null) {
                                // read model.codeView.hasError
                                modelCodeViewHasError = modelCodeView.hasError();
                            }
                            updateRegistration(20, modelCodeViewHasError);
                            // read !model.codeView.hasError.get()
                            modelCodeViewHasNoError = modelCodeViewHasError != null ? !modelCodeViewHasError.get() : true;
                    }
            }
            // Union of the passwordView masks for error (slot 3), text (slot 17) and hasError
            // (slot 19), plus passwordView in slot 23.
            if ((dirtyFlags & 0x48a0408L) != 0) {

                    TextInputView modelPasswordView = null;
                    if (model != null) {
                        // read model.passwordView
                        modelPasswordView = model.getPasswordView();
                    }
                    updateRegistration(23, modelPasswordView);
                    if ((dirtyFlags & 0x4800408L) != 0) {

                            ObservableField<String> modelPasswordViewError = null;
                            if (modelPasswordView != null) {
                                // read model.passwordView.error
                                modelPasswordViewError = modelPasswordView.getError();
                            }
                            updateRegistration(3, modelPasswordViewError);
                            if (modelPasswordViewError != null) {
                                // read model.passwordView.error.get()
                                modelPasswordViewErrorGet = modelPasswordViewError.get();
                            }
                    }
                    if ((dirtyFlags & 0x4820400L) != 0) {

                            ObservableField<String> modelPasswordViewText = null;
                            if (modelPasswordView != null) {
                                // read model.passwordView.text
                                modelPasswordViewText = modelPasswordView.getText();
                            }
                            updateRegistration(17, modelPasswordViewText);
                            if (modelPasswordViewText != null) {
                                // read model.passwordView.text.get()
                                modelPasswordViewTextGet = modelPasswordViewText.get();
                            }
                    }
                    if ((dirtyFlags & 0x4880400L) != 0) {

                            ObservableBoolean modelPasswordViewHasError = null;
                            if (modelPasswordView != null) {
                                // read model.passwordView.hasError
                                modelPasswordViewHasError = modelPasswordView.hasError();
                            }
                            updateRegistration(19, modelPasswordViewHasError);
                            // read !model.passwordView.hasError.get()
                            modelPasswordViewHasNoError = modelPasswordViewHasError != null ? !modelPasswordViewHasError.get() : true;
                    }
            }
            // 0x5000400 is full-rebind, model and isStepPhone (slot 24); the negated value drives
            // the back button, so exactly one of the back button and the phone-step views is
            // shown.
            if ((dirtyFlags & 0x5000400L) != 0) {

                    ObservableBoolean modelIsStepPhone = null;
                    if (model != null) {
                        // read model.isStepPhone
                        modelIsStepPhone = model.isStepPhone();
                    }
                    updateRegistration(24, modelIsStepPhone);
                    if (modelIsStepPhone != null) {
                        // read model.isStepPhone.get()
                        modelIsStepPhoneGet = modelIsStepPhone.get();
                    }
                    // read !model.isStepPhone.get()
                    modelIsStepPhoneNotGet = !modelIsStepPhoneGet;
            }
        }
        java.lang.String resendCodeText = null;
        // Runs only when the resend block found resending disabled. It reads
        // sendCodeTimerView.timeLeft and registers slots 11 and 25, so later ticks are observed.
        if ((dirtyFlags & 0x8000000L) != 0) {

                CountdownTimerView modelSendCodeTimerView = null;
                if (model != null) {
                    // read model.sendCodeTimerView
                    modelSendCodeTimerView = model.getSendCodeTimerView();
                }
                updateRegistration(11, modelSendCodeTimerView);
                ObservableInt modelSendCodeTimerViewTimeLeft = null;
                if (modelSendCodeTimerView != null) {
                    // read model.sendCodeTimerView.timeLeft
                    modelSendCodeTimerViewTimeLeft = modelSendCodeTimerView.getTimeLeft();
                }
                updateRegistration(25, modelSendCodeTimerViewTimeLeft);
                // A null timer view or timeLeft gives 0. For example, timeLeft 42 produces
                // resend_security_code_after formatted with 42.
                int modelSendCodeTimerViewTimeLeftGet = modelSendCodeTimerViewTimeLeft != null ? modelSendCodeTimerViewTimeLeft.get() : 0;
                // read view.getResources().getString(R.string.resend_security_code_after, model.sendCodeTimerView.timeLeft.get())
                resendCodeText = mboundView9.getResources().getString(com.talnemex.smartphone.R.string.resend_security_code_after, modelSendCodeTimerViewTimeLeftGet);
        }
        // When resending is enabled, the plain resend_security_code text replaces any countdown.
        // When it is disabled, the countdown string from the block above stays. For example,
        // enabled false with timeLeft 5 shows the countdown for 5, and enabled becoming true
        // switches to the plain text on the next pass.
        if ((dirtyFlags & 0x6014c00L) != 0) {
                if (modelResendCodeCommandViewEnabledGet) {
                    resendCodeText = mboundView9.getResources().getString(com.talnemex.smartphone.R.string.resend_security_code);
                }
        } else {
                // Outside the resend mask this value goes unused, because the resend label is only
                // written under that same mask below.
                resendCodeText = null;
        }
        // batch finished
        if ((dirtyFlags & 0x5000400L) != 0) {

            // On the phone step, views 1 and 15 are shown and back button 14 gets the opposite
            // flag; each flag goes through ModelUtils.setVisibility.
            ModelUtils.setVisibility(this.mboundView1, modelIsStepPhoneGet);
            ModelUtils.setVisibility(this.mboundView14, modelIsStepPhoneNotGet);
            ModelUtils.setVisibility(this.mboundView15, modelIsStepPhoneGet);
        }
        if ((dirtyFlags & 0x4008400L) != 0) {

            // On the password step, views 10 and 17 follow the step flag, and focus is requested
            // on the password field while the flag is true.
            ModelUtils.setVisibility(this.mboundView10, modelIsStepPasswordGet);
            ModelUtils.setVisibility(this.mboundView17, modelIsStepPasswordGet);
            ModelUtils.requestFocusWhen(this.password, modelIsStepPasswordGet);
        }
        if ((dirtyFlags & 0x4800408L) != 0) {

            // The model's password error text goes to the TextInputLayout wrapping the password
            // field; a null value clears the shown error.
            this.mboundView11.setError(modelPasswordViewErrorGet);
        }
        if ((dirtyFlags & 0x4880400L) != 0) {

            // View 13 is given the password no-error flag, so it is shown only while
            // passwordView.hasError is false or absent.
            ModelUtils.setVisibility(this.mboundView13, modelPasswordViewHasNoError);
        }
        // One-time setup that only a full rebind runs, from invalidateAll, never from setModel or
        // field changes. The watchers installed here outlive model swaps and look up mModel when
        // they fire.
        if ((dirtyFlags & 0x4000000L) != 0) {

            // mCallback7 is attached here rather than in the constructor, so the back button gets
            // its listener on the first full bind.
            this.mboundView14.setOnClickListener(mCallback7);
            // The three forward buttons (15, 16, 17) each get the right_bracket_arrow drawable
            // through ModelUtils.setDrawableRightWithTextColor.
            ModelUtils.setDrawableRightWithTextColor(this.mboundView15, getDrawableFromResource(mboundView15, com.talnemex.smartphone.R.drawable.right_bracket_arrow));
            ModelUtils.setDrawableRightWithTextColor(this.mboundView16, getDrawableFromResource(mboundView16, com.talnemex.smartphone.R.drawable.right_bracket_arrow));
            ModelUtils.setDrawableRightWithTextColor(this.mboundView17, getDrawableFromResource(mboundView17, com.talnemex.smartphone.R.drawable.right_bracket_arrow));
            // Only the after-change hook that feeds the inverse listener is supplied; the before,
            // on and after callbacks are null.
            TextViewBindingAdapter.setTextWatcher(mboundView3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(mboundView7, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView7androidTextAttrChanged);
            Resources passwordResources = this.password.getResources();
            // The password minimum length comes from an integer resource rather than the model.
            int passwordMinLength = passwordResources.getInteger(com.talnemex.smartphone.R.integer.password_min_length);
            // The length serves both to pick the plural form and as its format argument. For
            // example, a resource value of 8 gives getQuantityString(symbols, 8, 8), and that
            // string is then placed into new_password_with_n_symbols.
            this.password.setHint(passwordResources.getString(com.talnemex.smartphone.R.string.new_password_with_n_symbols, passwordResources.getQuantityString(com.talnemex.smartphone.R.plurals.symbols, passwordMinLength, passwordMinLength)));
            TextViewBindingAdapter.setTextWatcher(this.password, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
        }
        // Button 15's enabled state mirrors continueWithPhoneCommandView.enabled, and it is false
        // when the command or its flag is null.
        if ((dirtyFlags & 0x4042400L) != 0) {

            this.mboundView15.setEnabled(modelContinueWithPhoneCommandViewEnabledGet);
        }
        if ((dirtyFlags & 0x4040400L) != 0) {

            // The command itself is button 15's click listener, and the same command is handed to
            // ModelUtils.setImeAction with the phone field; a null command removes the button's
            // listener.
            this.mboundView15.setOnClickListener(modelContinueWithPhoneCommandView);
            ModelUtils.setImeAction(this.mboundView3, modelContinueWithPhoneCommandView);
        }
        if ((dirtyFlags & 0x4000411L) != 0) {

            // Button 16 follows continueWithCodeCommandView.enabled, masked by slots 0 and 4.
            this.mboundView16.setEnabled(modelContinueWithCodeCommandViewEnabledGet);
        }
        if ((dirtyFlags & 0x4000401L) != 0) {

            // Button 16 and the code field's keyboard action share the continueWithCode command,
            // refreshed only when the command slot, the model or full-rebind is dirty.
            this.mboundView16.setOnClickListener(modelContinueWithCodeCommandView);
            ModelUtils.setImeAction(this.mboundView7, modelContinueWithCodeCommandView);
        }
        if ((dirtyFlags & 0x4000440L) != 0) {

            // On the code step, button 16 and container 5 are shown and focus is requested on the
            // code field.
            ModelUtils.setVisibility(this.mboundView16, modelIsStepCodeGet);
            ModelUtils.setVisibility(this.mboundView5, modelIsStepCodeGet);
            ModelUtils.requestFocusWhen(this.mboundView7, modelIsStepCodeGet);
        }
        if ((dirtyFlags & 0x4000620L) != 0) {

            // Button 17 follows resetPasswordCommandView.enabled.
            this.mboundView17.setEnabled(modelResetPasswordCommandViewEnabledGet);
        }
        if ((dirtyFlags & 0x4000600L) != 0) {

            // Button 17 and the password field's keyboard action share the resetPassword command.
            this.mboundView17.setOnClickListener(modelResetPasswordCommandView);
            ModelUtils.setImeAction(this.password, modelResetPasswordCommandView);
        }
        if ((dirtyFlags & 0x4000484L) != 0) {

            // The phone error is set on layout 2, which wraps the phone field; a null error clears
            // it.
            this.mboundView2.setError(modelPhoneViewErrorGet);
        }
        if ((dirtyFlags & 0x4200480L) != 0) {

            // The phone text is written back into the phone field through
            // EditTextBindingAdapter.setText, and the derived security-code message goes to view 8
            // in the same pass, since both depend on phoneView.text.
            EditTextBindingAdapter.setText(this.mboundView3, modelPhoneViewTextGet);
            TextViewBindingAdapter.setText(this.mboundView8, securityCodeSentText);
        }
        if ((dirtyFlags & 0x4001480L) != 0) {

            // View 4 is given the phone no-error flag.
            ModelUtils.setVisibility(this.mboundView4, modelPhoneViewHasNoError);
        }
        if ((dirtyFlags & 0x4400402L) != 0) {

            // The code error is set on layout 6, which wraps the code field.
            this.mboundView6.setError(modelCodeViewErrorGet);
        }
        if ((dirtyFlags & 0x4400500L) != 0) {

            // Writes codeView.text back into the code field, completing the round trip started by
            // the code field's inverse listener.
            EditTextBindingAdapter.setText(this.mboundView7, modelCodeViewTextGet);
        }
        if ((dirtyFlags & 0x4500400L) != 0) {

            // View 8, which also shows the security-code message, is only visible while codeView
            // has no error.
            ModelUtils.setVisibility(this.mboundView8, modelCodeViewHasNoError);
        }
        if ((dirtyFlags & 0x4014400L) != 0) {

            // 0x4014400 is full-rebind, model, the resend command and its enabled flag; timer
            // ticks do not reach this write.
            this.mboundView9.setEnabled(modelResendCodeCommandViewEnabledGet);
        }
        if ((dirtyFlags & 0x4010400L) != 0) {

            // Gets the wrapper from the resend block, or null when the command is null or the
            // wrapper was not refreshed this pass; both cases share the mask 0x4010400.
            this.mboundView9.setOnClickListener(modelResendCodeCommandViewOnClickListener);
        }
        if ((dirtyFlags & 0x6014c00L) != 0) {

            // The label chosen above is written on every pass that touches the resend mask,
            // including every timeLeft tick.
            TextViewBindingAdapter.setText(this.mboundView9, resendCodeText);
        }
        if ((dirtyFlags & 0x4820400L) != 0) {

            EditTextBindingAdapter.setText(this.password, modelPasswordViewTextGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.talnemex.v3.view.ResetPasswordView model = mModel;



        // sourceId is not checked, because mCallback7, with id 1, is the only callback that routes
        // here. With no model bound, a click does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {




            // The back button asks the model to step back; the step flags it changes then trigger
            // the visibility updates in executeBindings.
            model.showPreviousStep();
        }
    }
    // Listeners
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the resend command set by setValue during executeBindings; one instance is reused
         * and re-pointed when the command changes.
         */
        private CommandView value;
        public OnClickListenerImpl setValue(CommandView value) {
            this.value = value;
            // Returning null for a null command lets the caller pass the result straight to
            // setOnClickListener and clear the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the resend command; CommandView acts as a View.OnClickListener
            // here, just as it does directly on buttons 15, 16 and 17.
            this.value.onClick(arg0); 
        }
    }
    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into the given parent, attaching it only when
        // attachToRoot is true, and returns the binding created for the inflated root.
        return android.databinding.DataBindingUtil.<ActivityResetPasswordBinding>inflate(inflater, com.talnemex.couch.R.layout.activity_reset_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Parentless variant using the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds the result, so the root's tag is
        // checked in bind.
        return bind(inflater.inflate(com.talnemex.couch.R.layout.activity_reset_password, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityResetPasswordBinding bind(@NonNull android.view.View view) {
        // Binds an already inflated view with the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityResetPasswordBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout tag "layout/activity_reset_password_0"; any other tag,
        // null included, throws a RuntimeException naming the tag found, before any view is
        // mapped.
        if (!"layout/activity_reset_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityResetPasswordBinding(bindingComponent, view);
    }
}
