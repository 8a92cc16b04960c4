package com.talnemex

import com.talnemex.api.Api
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiClient
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.ApiUser
import com.talnemex.api.ServerUrl
import com.talnemex.stubs.server.BackendStub
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Starts the backend stand-in on 127.0.0.1 and points the app's server setting at it, signed
 * out.
 */
object TestBackend {
    fun start(): BackendStub {
        val backend = BackendStub().start()
        ServerUrl.getInstance().value = backend.url
        Api.recreate()
        ApiAuth.recreate()
        ApiUser.recreate()
        ApiSubscriptions.recreateApi()
        if (ApiClient.getTokenAuthenticator().isUserAuthorized) ApiClient.getTokenAuthenticator().cleanAccessToken()
        return backend
    }

    /**
     * Makes work handed to the main thread run at once on the thread that hands it over, so a
     * test can block on results that the app delivers on the main thread. Undone by [stop].
     */
    fun runMainThreadWorkAtOnce() {
        RxAndroidPlugins.getInstance().reset()
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler() = Schedulers.immediate()
        })
        AndroidSchedulers.reset()
    }

    fun stop(backend: BackendStub) {
        backend.stop()
        RxAndroidPlugins.getInstance().reset()
        AndroidSchedulers.reset()
    }
}
