package com.talnemex.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.damnhandy.uri.template.UriTemplate;
import com.norvolin.tv.push.v2.gcm.InstanceIdTokenProvider;
import com.norvolin.tv.push.v2.interfaces.PushManager;
import com.norvolin.tv.push.v2.interfaces.PushTokenManager;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.OfflineHelper;
import com.talnemex.utils.SendLogReceiver;
import com.talnemex.utils.SpbPixelManager;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.UrlContentReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's Application. At start it hands the init intent to every receiver the manifest declares
 * for {@link #ACTION_INIT} (AppInstance first, then the analytics, vote and app modules), before
 * any activity is created, and wires what those receivers leave to the application.
 */
public class TvApplication extends ApplicationBase {
    /**
     * The action of the init intent, delivered once per process to the manifest's init receivers.
     */
    public static final String ACTION_INIT = "com.talnemex.intent.action.INIT";

    public static TvApplication getInstance() {
        return (TvApplication) ApplicationBase.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Push: the launcher's push bundle is read in onActivityCreated, so the tracker is added
        // before any activity exists.
        PushManager.getInstance().registerActivityLifecycleCallback(this);
        PushTokenManager.getInstance().setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        PushTokenManager.getInstance().setPushTokenProvider(new InstanceIdTokenProvider());

        deliverInitIntent();

        // Sends on_connection_dropped / on_connection_stabilized from now on.
        OfflineHelper.getInstance();
        TvLocalBroadcastManager.getInstance().registerReceiver(new UrlContentReceiver(), new IntentFilter(Page.WEB_VIEW));
        TvLocalBroadcastManager.getInstance().registerReceiver(new SendLogReceiver(), new IntentFilter(SendLogReceiver.ACTION));
        SpbPixelManager.bind(this);
    }

    /**
     * Runs each init receiver of the manifest in order of its filter's priority, here and now, so
     * that all of them are done before the first activity is created.
     */
    private void deliverInitIntent() {
        final Intent intent = new Intent(ACTION_INIT);
        final List<ResolveInfo> found = getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
        final List<ResolveInfo> receivers = new ArrayList<>(found == null ? Collections.<ResolveInfo>emptyList() : found);
        Collections.sort(receivers, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return Integer.compare(priority(b), priority(a));
            }
        });
        for (ResolveInfo info : receivers) {
            if (info.activityInfo == null || !getPackageName().equals(info.activityInfo.packageName)) continue;
            try {
                final BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
                receiver.onReceive(this, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't create init receiver " + info.activityInfo.name, e);
            }
        }
    }

    private static int priority(ResolveInfo info) {
        return info.filter != null ? info.filter.getPriority() : info.priority;
    }

    /**
     * The content authority system id sent with verimatrix stream requests, or null when the build
     * has none.
     */
    public String getContentAuthoritySystemId() {
        final String id = getString(R.string.content_authority_system_id);
        return TextUtils.isEmpty(id) ? null : id;
    }

    /**
     * Expands the feedback page's URL template (RFC 6570) with the ticket hash and this app's
     * version and platform.
     */
    public String getFeedbackURL(String template, String hash) {
        if (TextUtils.isEmpty(template)) return "";
        try {
            return UriTemplate.fromTemplate(template)
                    .set("hash", hash)
                    .set("version", getString(R.string.app_core_version))
                    .set("platform", "android")
                    .expand();
        } catch (RuntimeException e) {
            LogTv.e(this, e);
            return template;
        }
    }
}
