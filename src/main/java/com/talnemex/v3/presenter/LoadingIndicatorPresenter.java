/*
 * Two independent flags decide the view: loading shows only while the state is loading and hiding
 * is not forced. Each setter and each attach applies that rule again.
 */
package com.talnemex.v3.presenter;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.v3.contract.LoadingIndicator;

/**
 * Shows loading while the state is loading, unless hiding is forced (e.g. while offline).
 */
public class LoadingIndicatorPresenter extends MvpPresenter<LoadingIndicator.View> implements LoadingIndicator.Presenter {
    private boolean mStateLoading = false;
    private boolean mForceHideLoading = false;

    public boolean getStateLoading() {
        return mStateLoading;
    }

    public void setStateLoading(boolean stateLoading) {
        mStateLoading = stateLoading;
        updateView();
    }

    public boolean getForceHideLoading() {
        return mForceHideLoading;
    }

    public void setForceHideLoading(boolean forceHideLoading) {
        mForceHideLoading = forceHideLoading;
        updateView();
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        updateView();
    }

    private void updateView() {
        LoadingIndicator.View view = getView();
        if (view != null) {
            // Stateloading true with forceHide true hides the indicator. Since both flags are
            // kept, clearing forceHide brings it back without setting the state again.
            if (mStateLoading && !mForceHideLoading) {
                view.showLoading();
            } else {
                view.hideLoading();
            }
        }
    }
}
