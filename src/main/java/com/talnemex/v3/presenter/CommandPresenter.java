package com.talnemex.v3.presenter;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.v3.contract.Command;

/**
 * An action bound to a Command.View: the view shows whether it is enabled and reports clicks.
 */
public abstract class CommandPresenter extends MvpPresenter<Command.View> implements Command.Presenter {
    private boolean mEnabled = true;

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
            getView().setEnabled(mEnabled);
        }
    }

    @Override
    public abstract void onClick();
}
