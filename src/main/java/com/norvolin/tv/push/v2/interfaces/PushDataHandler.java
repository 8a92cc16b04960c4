package com.norvolin.tv.push.v2.interfaces;

import android.os.Bundle;

/**
 * Acts on the data of a push the user opened.
 */
public interface PushDataHandler {
    void handlePushData(Bundle data);
}
