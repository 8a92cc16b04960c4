/*
 * Holds the About screen's display state as observable text labels plus three command views, which
 * data binding reads and a presenter fills. The presenter pushes an AppInfoItem through
 * showAppInfo, which resolves each label against the current activity and sets the matching field,
 * so bound widgets update on each set. The command views are built once in the constructor and
 * returned by the contract getters, letting the presenter attach privacy policy, user agreement
 * and web version actions to them.
 */
package com.talnemex.v3.view;

import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.About;
import com.talnemex.v3.items.AppInfoItem;

public class AboutView extends ObservableView<About.Presenter> implements About.View {
    private final ObservableField<String> mAppNameLabel = new ObservableField<>();
    private final ObservableField<String> mAppVersionLabel = new ObservableField<>();
    private final ObservableField<String> mAppBuildLabel = new ObservableField<>();
    private final ObservableField<String> mCopyrightLabel = new ObservableField<>();
    private final CommandView mPrivacyPolicyView;
    private final CommandView mUserAgreementView;
    private final CommandView mGoToWebVersionView;

    public AboutView(ViewContext context) {
        super(context);
        mPrivacyPolicyView = new CommandView(context);
        mUserAgreementView = new CommandView(context);
        mGoToWebVersionView = new CommandView(context);
    }

    public ObservableField<String> getAppBuildLabel() {
        return mAppBuildLabel;
    }

    public ObservableField<String> getAppNameLabel() {
        return mAppNameLabel;
    }

    public ObservableField<String> getAppVersionLabel() {
        return mAppVersionLabel;
    }

    public ObservableField<String> getCopyrightLabel() {
        return mCopyrightLabel;
    }

    @Override
    public void showAppInfo(final AppInfoItem appInfo) {
        // A null item leaves all four labels at their previous values, which are null before the
        // first call, rather than clearing them.
        if (appInfo != null) {
            // Each label is built with the activity passed in, so its text comes from that
            // activity's resources at the time of the call.
            mAppBuildLabel.set(appInfo.getAppBuildLabel(getActivity()));
            mAppNameLabel.set(appInfo.getAppName(getActivity()));
            mAppVersionLabel.set(appInfo.getAppVersionLabel(getActivity()));
            mCopyrightLabel.set(appInfo.getCopyrightLabel(getActivity()));
        }
    }

    @Override
    public CommandView getPrivacyPolicyView() {
        return mPrivacyPolicyView;
    }

    @Override
    public CommandView getUserAgreementView() {
        return mUserAgreementView;
    }

    @Override
    public CommandView getGoToWebVersionView() {
        return mGoToWebVersionView;
    }

    @Override
    public void showCheckInternetConnectionDialog() {
        // The only button is OK with a null listener, so pressing it just dismisses the dialog and
        // nothing is reported back to the presenter.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.check_your_internet_connection)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
