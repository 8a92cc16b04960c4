/*
 * Top-level functions giving single-result Rx sources for sign-up: registering the user, reading
 * the app config and checking a phone number. The two server calls deliver their result on the
 * Android main thread.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiAuth
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.data.UserAvailability
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.items.ConfigItem
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * Creates the account; a confirmation code is sent to the phone.
 */
fun registration(user: SignUpPresenter.UserRegistration): Single<BaseServerResponse> =
        ApiAuth().registerUser(user.phone, user.password, user.name?.takeIf { it.isNotEmpty() }, user.email?.takeIf { it.isNotEmpty() })
                .toSingle()
                .observeOn(AndroidSchedulers.mainThread())

/**
 * Takes the first config that the manager's async source emits; the NoParams argument is not read.
 */
fun fetchConfig(@Suppress("UNUSED_PARAMETER") params: NoParams): Single<ConfigItem> =
        ConfigManager.getInstance().configAsync.first().toSingle()

/**
 * Whether the phone number is still free to register.
 */
fun checkUserAvailability(phone: String): Single<UserAvailability> =
        ApiAuth().checkUserAvailability(phone)
                .map { it.data }
                .toSingle()
                .observeOn(AndroidSchedulers.mainThread())
