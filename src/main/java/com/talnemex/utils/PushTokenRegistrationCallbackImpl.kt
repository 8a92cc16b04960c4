package com.talnemex.utils

import com.norvolin.tv.push.v2.interfaces.PushTokenRegistrationCallback
import com.talnemex.api.TokenAuthenticator

/**
 * The app's push token registration: the device registers again with the server, and its
 * registration carries the token PushTokenManager has just stored as the last registered one.
 */
class PushTokenRegistrationCallbackImpl : PushTokenRegistrationCallback {
    override fun registerPushToken(token: String?) {
        LogTv.i(this, "Push token:", token)
        TokenAuthenticator.getInstance().requestDeviceTokenAsync()
    }
}
