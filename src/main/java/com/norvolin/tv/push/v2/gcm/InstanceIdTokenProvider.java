/*
 * Fetches a push registration token from Google Instance ID for the sender id in resources, using
 * the application instance as context, and returns null when the fetch throws.
 */
package com.norvolin.tv.push.v2.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.norvolin.tv.push.v2.interfaces.PushTokenProvider;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;

public class InstanceIdTokenProvider implements PushTokenProvider {
    @Override
    public String getToken() {
        final Context context = ApplicationBase.getInstance();
        try {
            final InstanceID instanceID = InstanceID.getInstance(context);
            // This call can block, which is why PushTokenManager invokes providers on an IO
            // thread; any exception is logged and turned into a null token.
            return instanceID.getToken(context.getString(R.string.push_sender_id), "GCM", null);
        } catch (Exception e) {
            LogTv.e(this, e);
            return null;
        }
    }
}
