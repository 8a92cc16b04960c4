package com.norvolin.tv.push.v2.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.norvolin.tv.push.v2.interfaces.PushManager;

/**
 * Receives the app's GCM pushes and shows them through PushManager.
 */
public class PushListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        PushManager.getInstance().handlePushMessage(this, data);
    }
}
