/*
 * Backs the region-restricted screen with three commands: report a problem, sign in, and open the
 * market link from config. Report and sign-in availability come from boolean resources. The
 * international-version command is enabled only after a config with a non-empty market link has
 * loaded. On every attach the config is fetched asynchronously, then the commands are refreshed
 * and the view gets an HTML title built around the app name, plus a subtitle.
 */
package com.talnemex.v3.presenter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.talnemex.lib.R;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.PageUtil;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.contract.Command;
import com.talnemex.v3.contract.GeoRestriction;
import com.talnemex.v3.items.ConfigItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class GeoRestrictionPresenter extends MvpPresenter<GeoRestriction.View> implements GeoRestriction.Presenter {

    /**
     * Null until the first async load delivers a value; every reader checks for null first.
     */
    private ConfigItem mConfig;

    private final CommandPresenter mReportProblemCommand = new CommandPresenter() {
        @Override
        public void onClick() {
            PageUtil.showFeedbackPage();
        }
    };

    private final CommandPresenter mSignInCommand = new CommandPresenter() {
        @Override
        public void onClick() {
            PageUtil.showSignIn(true);
        }
    };

    private final CommandPresenter mLaunchInternationalVersionCommand = new CommandPresenter() {
        @Override
        public void onClick() {
            launchInternationalVersion();
        }
    };

    public GeoRestrictionPresenter() {
        bindChild(mReportProblemCommand, new Func1<GeoRestriction.View, Command.View>() {
            @Override
            public Command.View call(GeoRestriction.View view) {
                return view.getReportProblemView();
            }
        });
        bindChild(mSignInCommand, new Func1<GeoRestriction.View, Command.View>() {
            @Override
            public Command.View call(GeoRestriction.View view) {
                return view.getSignInView();
            }
        });
        bindChild(mLaunchInternationalVersionCommand, new Func1<GeoRestriction.View, Command.View>() {
            @Override
            public Command.View call(GeoRestriction.View view) {
                return view.getLaunchInternationalVersionView();
            }
        });

        // Runs before any config exists, so the international command starts disabled while the
        // other two follow their resources.
        updateCommands();
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        // Fetched again on every attach; if no value arrives, mConfig keeps its previous value and
        // no titles are shown for this attach.
        ConfigManager.getInstance().getConfigAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuppressErrorSubscriber<ConfigItem>() {
                    @Override
                    public void call(ConfigItem item) {
                        mConfig = item;
                        updateViewAndCommands();
                    }
                });
    }

    private void updateViewAndCommands() {
        updateCommands();

        // The titles come only from resources, yet they wait for the config, so the view shows
        // them only after a successful load.
        if (mConfig != null && getView() != null) {
            getView().showTitles(getRestrictionTitle(), getRestrictionSubtitle());
        }
    }

    private void updateCommands() {
        mReportProblemCommand.setEnabled(isReportProblemAvailable());
        mSignInCommand.setEnabled(isVipAccessAvailable());
        mLaunchInternationalVersionCommand.setEnabled(isInternationalVersionAvailable());
    }

    private void launchInternationalVersion() {
        // Covers a click that arrives before the config loads, even though the command is disabled
        // then.
        if (mConfig == null) {
            return;
        }

        PageUtil.showWebPagePreferBrowser(mConfig.getTalnemexMarketLink());
    }

    private boolean isInternationalVersionAvailable() {
        return mConfig != null && !TextUtils.isEmpty(mConfig.getTalnemexMarketLink());
    }

    private boolean isReportProblemAvailable() {
        return getApplicationContext()
                .getResources()
                .getBoolean(R.bool.use_feedback);
    }

    private boolean isVipAccessAvailable() {
        return getApplicationContext()
                .getResources()
                .getBoolean(R.bool.vip_access_available);
    }

    private Spanned getRestrictionTitle() {
        String appName = getApplicationContext().getString(R.string.app_name);
        // restriction_title is formatted with the app name and then parsed as HTML, so the string
        // resource may contain markup.
        return Html.fromHtml(getApplicationContext().getString(R.string.restriction_title, appName));
    }

    private String getRestrictionSubtitle() {
        return getApplicationContext().getString(R.string.restriction_subtitle);
    }
}
