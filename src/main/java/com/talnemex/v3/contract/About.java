/*
 * Contract for the About screen: the presenter is empty, and the view exposes command views for
 * links and shows app info or a connection-check dialog.
 */
package com.talnemex.v3.contract;

import com.talnemex.v3.items.AppInfoItem;

public class About {
    public interface Presenter {
    }

    public interface View {
        //Commands
        Command.View getPrivacyPolicyView();
        Command.View getUserAgreementView();
        Command.View getGoToWebVersionView();

        void showCheckInternetConnectionDialog();

        void showAppInfo(AppInfoItem appInfo);
    }
}
