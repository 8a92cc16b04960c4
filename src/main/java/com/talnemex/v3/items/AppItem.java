/*
 * Wraps one resolved launcher activity so a list can show its label, icon and banner and launch it
 * on click. When flagged as the app-market entry, it uses a bundled icon and returns no banner,
 * but the title still comes from the wrapped info.
 */
package com.talnemex.v3.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.talnemex.lib.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

public class AppItem {
    private final ResolveInfo mInfo;
    private String mTitle;
    /**
     * Defaults to false, so an item acts as an ordinary app entry until setAppMarket flags it.
     */
    private boolean mIsAppMarket;

    public AppItem(ResolveInfo info) {
        mInfo = info;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    public Drawable getBanner(Context context) {
        if (mIsAppMarket) {
            return null;
        }

        // loadBanner needs API 20, which is why the method carries RequiresApi.
        return mInfo.activityInfo.loadBanner(context.getPackageManager());
    }

    public Drawable getIcon(Context context) {
        if (mIsAppMarket) {
            return ContextCompat.getDrawable(context, R.drawable.ic_add_box_white);
        } else {
            return mInfo.loadIcon(context.getPackageManager());
        }
    }

    public String getTitle(Context context) {
        // The label is cached on the first call, so a later locale change or a different Context
        // never refreshes it.
        if (mTitle == null) {
            mTitle = mInfo.loadLabel(context.getPackageManager()).toString();
        }
        return mTitle;
    }

    public void setAppMarket(boolean isAppMarket) {
        mIsAppMarket = isAppMarket;
    }

    public boolean isAppMarket() {
        return mIsAppMarket;
    }

    public void onClick() {
        final Activity activity = LastStartedActivityLink.getActivity();
        // When there is no live activity, or the info has no activity, the click is silently
        // ignored.
        if (activity != null && !activity.isFinishing() && mInfo.activityInfo != null) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(mInfo.activityInfo.packageName, mInfo.activityInfo.name);
            // NEW_TASK starts the target in its own task instead of on this app's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
        }
    }
}
