package com.talnemex.utils;

import android.os.Build;
import android.provider.Settings;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tools.preferences.StringPreference;

import java.util.UUID;

/**
 * Identifies this device to the server.
 */
public final class DeviceIdUtils {

    private static String sDeviceId;

    private DeviceIdUtils() {
    }

    /**
     * The Android id, or, where the device has none, a random id made once and kept in the
     * preferences.
     */
    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            String androidId = Settings.Secure.getString(ApplicationBase.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.isEmpty()) {
                StringPreference stored = new StringPreference("device_id");
                if (stored.getValue() == null) {
                    stored.setValue(UUID.randomUUID().toString());
                }
                androidId = stored.getValue();
            }
            sDeviceId = androidId;
        }
        return sDeviceId;
    }

    public static boolean isBlackBerry() {
        return "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
