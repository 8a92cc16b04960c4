/*
 * Display state for the geo-restriction screen: a title, a subtitle, a flag telling bindings
 * whether a subtitle exists, and three command views for reporting a problem, signing in and
 * launching the international version. The presenter sets the text through showTitles and wires
 * actions to the command views it gets from the getters.
 */
package com.talnemex.v3.view;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.talnemex.v3.contract.GeoRestriction;

public class GeoRestrictionView extends ObservableView<GeoRestriction.Presenter> implements GeoRestriction.View {
    private final ObservableField<CharSequence> mTitle = new ObservableField<>();
    private final ObservableField<CharSequence> mSubtitle = new ObservableField<>();
    private final ObservableBoolean mSubtitleAvailable = new ObservableBoolean();
    private final CommandView mReportProblemView;
    private final CommandView mSignInView;
    private final CommandView mLaunchInternationalVersionView;

    public GeoRestrictionView(ViewContext context) {
        super(context);
        mReportProblemView = new CommandView(context);
        mSignInView = new CommandView(context);
        mLaunchInternationalVersionView = new CommandView(context);
    }

    public ObservableField<CharSequence> getTitle() {
        return mTitle;
    }

    public ObservableField<CharSequence> getSubtitle() {
        return mSubtitle;
    }

    public ObservableBoolean isSubtitleAvailable() {
        return mSubtitleAvailable;
    }

    @Override
    public CommandView getReportProblemView() {
        return mReportProblemView;
    }

    @Override
    public CommandView getSignInView() {
        return mSignInView;
    }

    @Override
    public CommandView getLaunchInternationalVersionView() {
        return mLaunchInternationalVersionView;
    }

    @Override
    public void showTitles(final CharSequence title, final CharSequence subtitle) {
        mTitle.set(title);
        mSubtitle.set(subtitle);
        // The flag is derived from the subtitle so the layout can hide it: a null or zero-length
        // subtitle gives false, any non-empty text gives true.
        mSubtitleAvailable.set(!TextUtils.isEmpty(subtitle));
    }
}
