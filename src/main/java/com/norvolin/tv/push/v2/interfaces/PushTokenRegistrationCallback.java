package com.norvolin.tv.push.v2.interfaces;

import android.support.annotation.Nullable;

/**
 * Registers a freshly fetched push token where pushes are sent from.
 */
public interface PushTokenRegistrationCallback {
    void registerPushToken(@Nullable String token);
}
