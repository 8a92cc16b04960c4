package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.data.SecuritySettingsData
import com.talnemex.v3.entities.utils.AuthStatus
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

/**
 * The PIN and parental control settings of the signed-in account. They are loaded on first use,
 * again after a user or profile change, and kept up to date by the security screens. Null means
 * unknown (not signed in, or the load failed): no PIN.
 */
object SecurityManager {
    private val settingsSubject = BehaviorSubject.create<SecuritySettingsData?>()
    @Volatile
    private var loaded = false

    init {
        AuthStatus.observeUserChanges().subscribe({ reload() }, {})
    }

    /**
     * The current settings, loaded if needed.
     */
    val securitySettings: Single<SecuritySettingsData?>
        get() = observeSecuritySettings().first().toSingle()

    /**
     * The current settings and every later change.
     */
    fun observeSecuritySettings(): Observable<SecuritySettingsData?> = Observable.defer {
        if (!loaded) reload()
        settingsSubject.asObservable()
    }

    fun onProfileSwitched() {
        reload()
    }

    /**
     * Stores settings just returned by the server.
     */
    fun updateSettings(settings: SecuritySettingsData?) {
        loaded = true
        settingsSubject.onNext(settings)
    }

    fun reload() {
        loaded = true
        if (!ApiUser().isUserAuthorized()) {
            settingsSubject.onNext(null)
            return
        }
        ApiUser().getSecuritySettings()
                .map<SecuritySettingsData?> { it.data }
                .subscribe({ settingsSubject.onNext(it) }, {
                    loaded = false
                    settingsSubject.onNext(null)
                })
    }
}
