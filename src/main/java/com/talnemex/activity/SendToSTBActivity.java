/*
 * Receives ACTION_SEND shares with no visible screen: it pulls an http link from the shared clip
 * data or text, rewrites links on the web content domain into the app's deeplink scheme and passes
 * the result to StbSession.sendToSTB. The activity calls finish() in onCreate. setVisibilityState
 * turns the activity component on or off in the package manager.
 */
package com.talnemex.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.talnemex.app.TvApplication;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.libtvdeeplink.R;
import com.talnemex.mediaroute.StbSession;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.WebContentLink;

public class SendToSTBActivity extends BaseSupportActivity {
    private static final String TAG = "SendToSTBActivity";

    private String mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final String action = intent.getAction();
        final String mime = intent.getType();

        mUri = null;

        // A share is handled only when the action is ACTION_SEND and a MIME type is set.
        if (Intent.ACTION_SEND.equals(action) && mime != null) {
            mUri = extractUri(intent);

            LogTv.i(TAG, "Uri:", String.valueOf(mUri));

            if (mUri != null) {
                int index = mUri.indexOf(WebContentLink.INSTANCE.getDomain());
                if (index >= 0) {
                    mUri = TvApplication.getInstance().getString(R.string.deeplink_scheme) + ":/" + mUri.substring(index + WebContentLink.INSTANCE.getDomain().length());
                }
                // Links outside the web content domain are sent unchanged.
                StbSession.Companion.sendToSTB(mUri);
            }
        }

        // The share is processed before super.onCreate, then finish() closes the activity at once.
        super.onCreate(savedInstanceState);

        finish();
    }

    public static void setVisibilityState(boolean visible) {
        LogTv.i(TAG, "setVisibilityState:", visible);
        try {
            final ComponentName componentName = new ComponentName(
                    ApplicationBase.getInstance(), SendToSTBActivity.class);
            // DONT_KILL_APP keeps the running process alive; any failure is only logged.
            TvApplication.getInstance().getPackageManager()
                    .setComponentEnabledSetting(componentName,
                            (visible ?
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED),
                            PackageManager.DONT_KILL_APP);
        } catch (Throwable t) {
            LogTv.e(TAG, t.toString());
        }
    }

    public static String extractUri(Intent intent) {
        LogTv.i(TAG, "Intent:", intent);
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        String uri = null;
        LogTv.d(TAG, "Intent extras:", intent.getExtras());

        // On API 16 and later, the first clip item's URI is preferred, then its text; EXTRA_TEXT
        // is the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                if (intent.getClipData().getItemAt(0).getUri() != null) {
                    uri = intent.getClipData().getItemAt(0).getUri().toString();
                } else if (intent.getClipData().getItemAt(0).getText() != null) {
                    uri = intent.getClipData().getItemAt(0).getText().toString();
                }
            }
        }
        if (uri == null) {
            uri = url;
        }

        if (uri != null) {
            int end;
            int start = uri.indexOf("http");
            if (start >= 0) {
                uri = uri.substring(start);
                end = uri.indexOf(")");
                if (end > 0) {
                    uri = uri.substring(0, end);
                } else {
                    end = uri.indexOf(" ");
                    if (end > 0) {
                        uri = uri.substring(0, end);
                    }
                }
            } else {
                // Text with no "http" yields null, so onCreate sends nothing.
                uri = null;
            }
        }

        return uri;
    }
}
