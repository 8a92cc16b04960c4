// Stand-in for the social networks' sign-in SDKs (VK, Facebook, Google, Odnoklassniki, Twitter):
// instead of signing in with the network, it hands back the OAuth authorization code that the
// backend stand-in accepts.
package com.talnemex.socialsignin

import android.app.Activity
import rx.Single

object SocialSignInClient {
    const val STAND_IN_CODE = "test-code"

    /**
     * Signs in with the network [provider] and emits the authorization code for the app's
     * backend.
     */
    fun requestAuthorizationCode(activity: Activity, provider: String): Single<String> =
            Single.just(STAND_IN_CODE)
}
