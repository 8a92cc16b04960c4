package com.talnemex.v3.entities

import android.content.Context
import com.talnemex.mvp.AppInstance
import com.talnemex.tools.dev.console.DevConsole
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Whether the developer menu entry is shown; the choice is kept across launches.
 */
object DevMenuManager {
    private const val PREFERENCES = "dev_menu"
    private const val KEY_ENABLED = "dev_menu_enabled"

    private val preferences by lazy { AppInstance.get().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }
    private val subject by lazy { BehaviorSubject.create(preferences.getBoolean(KEY_ENABLED, false)) }

    init {
        // The developer console (the search box) turns the menu's entry on with "#devmenu".
        DevConsole.getInstance().registerCommand("devmenu") { setDevMenuEnabled(true) }
    }

    fun observeDevMenuEnabled(): Observable<Boolean> = subject.distinctUntilChanged()

    fun setDevMenuEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply()
        subject.onNext(enabled)
    }
}
