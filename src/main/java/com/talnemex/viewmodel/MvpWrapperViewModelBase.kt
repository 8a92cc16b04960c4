/*
 * Base for view models that wrap an MvpLifecycle: the subclass supplies the delegate, and this
 * class exposes the delegate's presenter, takes the activity from the shared context and passes
 * resume and pause straight through.
 */
package com.talnemex.viewmodel

import android.app.Activity

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.view.ViewContext

abstract class MvpWrapperViewModelBase<TPresenter : MvpPresenter<*>, TView : Any> protected constructor(context: ViewModelContextDeprecated) : ContextDependentViewModel(context), ViewContext, ContextDependentViewModel.LifecycleDependent {

    protected abstract val delegate: MvpLifecycle<TPresenter, TView>

    val presenter: TPresenter?
        get() = delegate.presenter

    override val activity: Activity
        get() = context.activity

    public override fun onResume() {
        delegate.onResume()
    }

    public override fun onPause() {
        delegate.onPause()
    }
}
