/*
 * Holds an optional presenter of a generic contract type and reports changes through two
 * overridable hooks that subclasses extend with @CallSuper. Attaching while a presenter is already
 * held first fires the detach hook and then the attach hook, so a subclass always sees a detach
 * before a replacement.
 */
package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources
import android.support.annotation.CallSuper

abstract class MvpView<PresenterContract> : IMvpView<PresenterContract> {
    private var presenterInternal: PresenterContract? = null
    val presenter: PresenterContract?
        get() = presenterInternal

    /**
     * Resolved on first access, so it is not read when the view is built.
     */
    protected val applicationContext: Context by lazy {
        AppInstance.get()
    }

    protected val resources: Resources by lazy {
        applicationContext.resources
    }

    protected val isAttached: Boolean
        get() = presenterInternal != null

    final override fun attach(target: PresenterContract) {
        if (presenterInternal != null) {
            onPresenterDetached()
        }
        presenterInternal = target
        onPresenterAttached()
    }

    /**
     * Detaches current Presenter and switches View's state to detached.
     */
    final override fun detach() {
        // The hook fires only on a real transition, so repeated detach calls do nothing.
        if (presenterInternal != null) {
            presenterInternal = null
            onPresenterDetached()
        }
    }

    final override fun castAndAttach(target: Any) {
        attach(target as PresenterContract)
    }

    @CallSuper
    protected open fun onPresenterAttached() {
    }

    @CallSuper
    protected open fun onPresenterDetached() {
    }
}
