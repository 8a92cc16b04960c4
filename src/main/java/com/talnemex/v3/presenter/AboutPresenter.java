/*
 * Backs the About screen: three command children open the privacy policy, user agreement and
 * main-site URLs read from the current config, and an AppInfoItem is shown on attach. A
 * ConnectionPresenter without UI reports connectivity changes, and each change updates the stored
 * flag and enables or disables all three commands together. A click while offline shows a
 * check-connection dialog instead of opening a page.
 */
package com.talnemex.v3.presenter;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.OfflineHelper;
import com.talnemex.utils.PageUtil;
import com.talnemex.v3.contract.About;
import com.talnemex.v3.contract.Command;
import com.talnemex.v3.items.AppInfoItem;

import rx.functions.Func1;

public class AboutPresenter extends MvpPresenter<About.View> implements About.Presenter {
    private final CommandPresenter mPrivacyPolicy = new CommandPresenter() {
        @Override
        public void onClick() {
            openUrl(ConfigManager.getInstance().getConfig().getPrivacyPath());
        }
    };

    private final CommandPresenter mUserAgreement = new CommandPresenter() {
        @Override
        public void onClick() {
            openUrl(ConfigManager.getInstance().getConfig().getEulaPath());
        }
    };

    private final CommandPresenter mGoToWebVersion = new CommandPresenter() {
        @Override
        public void onClick() {
            openUrl(ConfigManager.getInstance().getConfig().getMainSiteUrl());
        }
    };

    /**
     * Set first from OfflineHelper in the constructor and then kept current by the connection
     * listener; openUrl reads it on every click.
     */
    private boolean mHasConnection;

    public AboutPresenter() {
        ConnectionPresenter connectionPresenter = new ConnectionPresenter(new ConnectionPresenter.OnConnectionStatusChangedListener() {
            @Override
            public void onConnectionRestored() {
                setHasInternetConnection(true);
            }

            @Override
            public void onConnectionDropped() {
                setHasInternetConnection(false);
            }
        });
        // Sets the initial state before the listener has reported anything, so the commands start
        // out matching current connectivity.
        setHasInternetConnection(!OfflineHelper.getInstance().isConnectionDropped());

        // Each mapper picks out the sub-view of the About view that its command child drives.
        bindChild(mPrivacyPolicy, new Func1<About.View, Command.View>() {
            @Override
            public Command.View call(About.View view) {
                return view.getPrivacyPolicyView();
            }
        });
        bindChild(mUserAgreement, new Func1<About.View, Command.View>() {
            @Override
            public Command.View call(About.View view) {
                return view.getUserAgreementView();
            }
        });
        bindChild(mGoToWebVersion, new Func1<About.View, Command.View>() {
            @Override
            public Command.View call(About.View view) {
                return view.getGoToWebVersionView();
            }
        });

        // Bound with no view mapper because it only feeds the listener above.
        bindChildNoUi(connectionPresenter);
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();

        getView().showAppInfo(new AppInfoItem());
    }

    private void openUrl(final String url) {
        // Offline clicks show a dialog instead; the null check covers clicks that arrive while no
        // view is attached.
        if (mHasConnection) {
            PageUtil.showWebPagePreferBrowser(url);
        } else {
            if (getView() != null) {
                getView().showCheckInternetConnectionDialog();
            }
        }
    }

    private void setHasInternetConnection(boolean hasConnection) {
        mHasConnection = hasConnection;
        mPrivacyPolicy.setEnabled(hasConnection);
        mUserAgreement.setEnabled(hasConnection);
        mGoToWebVersion.setEnabled(hasConnection);
    }
}
