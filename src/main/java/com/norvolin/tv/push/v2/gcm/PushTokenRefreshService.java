package com.norvolin.tv.push.v2.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.norvolin.tv.push.v2.interfaces.PushTokenManager;

/**
 * Fetches and registers a new push token when the instance id's tokens were renewed.
 */
public class PushTokenRefreshService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        PushTokenManager.getInstance().forceRefreshToken();
    }
}
