/*
 * Supplies the current push registration token, or null when none can be obtained.
 */
package com.norvolin.tv.push.v2.interfaces;

public interface PushTokenProvider {
    String getToken();
}
