package com.talnemex.utils

import com.norvolin.tv.push.v2.interfaces.PushTokenRegistrationCallback

/**
 * The app's push token registration. The API has no push registration call, so the token, which
 * PushTokenManager keeps as the last registered one, is only logged here.
 */
class PushTokenRegistrationCallbackImpl : PushTokenRegistrationCallback {
    override fun registerPushToken(token: String?) {
        LogTv.i(this, "Push token:", token)
    }
}
