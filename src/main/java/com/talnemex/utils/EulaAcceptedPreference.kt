package com.talnemex.utils

import com.talnemex.tools.preferences.BooleanPreference
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Whether the user accepted the licence agreement (EULA), kept in the preferences.
 */
object EulaAcceptedPreference {
    private val preference = BooleanPreference("eula_accepted", false)
    private val subject by lazy { BehaviorSubject.create(preference.value) }

    var value: Boolean
        get() = preference.value
        set(value) {
            preference.value = value
            subject.onNext(value)
        }

    /**
     * The value now and at each change.
     */
    fun observe(): Observable<Boolean> = subject.distinctUntilChanged()
}
