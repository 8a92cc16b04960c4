/*
 * Keeps one boolean and an enabled flag, and mirrors both onto the view whenever either changes or
 * a view attaches. setValue updates without calling the listener. onValueChangedByUser accepts a
 * user change only while enabled and different from the held value, and only then invokes the
 * callback.
 */
package com.talnemex.v3.presenter;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.v3.contract.BooleanProperty;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A switchable boolean value (e.g. a check box). Changes made by the user are reported to the
 * listener; changes made by code are not.
 */
public class BooleanPropertyPresenter extends MvpPresenter<BooleanProperty.View> implements BooleanProperty.Presenter {
    private final Function0<Unit> mOnChangedByUser;
    private boolean mValue = false;
    private boolean mEnabled = true;

    public BooleanPropertyPresenter(Function0<Unit> onChangedByUser) {
        mOnChangedByUser = onChangedByUser;
    }

    public boolean getValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
        if (getView() != null) {
            getView().showValue(value);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (getView() != null) {
            getView().setEnabled(enabled);
        }
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        if (getView() != null) {
            getView().showValue(mValue);
            getView().setEnabled(mEnabled);
        }
    }

    @Override
    public void onValueChangedByUser(boolean value) {
        // A change while disabled, or one equal to the held value, is refused. The view is reset
        // to mValue, so a toggled check box snaps back and the listener is not called.
        if (mEnabled && mValue != value) {
            mValue = value;
            mOnChangedByUser.invoke();
        } else if (getView() != null) {
            getView().showValue(mValue);
        }
    }
}
