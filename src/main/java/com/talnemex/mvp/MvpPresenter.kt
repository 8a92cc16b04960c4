/*
 * Ties a presenter to one view at a time and passes that lifecycle on to bound child presenters
 * and activatable dependents. attach stores the view, switches the interaction executor on,
 * attaches each child with a view taken from this one, activates dependents, then calls
 * onViewAttached. detach runs these steps in reverse order. The interactor invoke operators all
 * send their work through the same executor, whose active flag follows attachment. Children and
 * dependents take part only in attaches that happen after they are bound.
 */
package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources
import android.support.annotation.CallSuper

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.InteractionExecutor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor

import rx.functions.Func1

/**
 * Presenter which can be attached/detached to/from some target view. A view is required on attach
 * unless setViewRequired(false) was called.
 */
abstract class MvpPresenter<ViewContract : Any> : IMvpPresenter<ViewContract> {

    protected val applicationContext: Context by lazy {
        AppInstance.get()
    }
    protected val resources: Resources by lazy {
        applicationContext.resources
    }

    private var isViewRequired = true
    private var viewInternal: ViewContract? = null
    val view: ViewContract? get() = viewInternal

    val isActive: Boolean get() = isActiveInternal
    private var isActiveInternal = false

    private val interactionExecutor = InteractionExecutor()

    private val children = mutableListOf<Child<ViewContract, *, *>>()
    private val lifecycleDependents = mutableListOf<Activatable>()

    override fun attach(target: ViewContract?) {
        // A second attach while active is ignored, so a new view replaces the old one only after
        // detach.
        if (isActiveInternal) return
        // When a view is required, a null target leaves the presenter inactive and changes
        // nothing.
        if (!isViewRequired || target != null) {
            target?.let { (it as IMvpView<*>).castAndAttach(this) }
            interactionExecutor.active = true
            viewInternal = target
            isActiveInternal = true
            // Each child gets a view found in this target; a null target gives every child a null
            // view.
            children.forEach { it.attach(target) }
            lifecycleDependents.forEach { it.activate() }
            onViewAttached()
        }
    }

    /**
     * Attach presenter to target
     * @param target Target to attach presenter
     */
    @Suppress("UNCHECKED_CAST")
    override fun castAndAttach(target: Any?) {
        attach(target as ViewContract)
    }

    override fun detach() {
        // Detaching an inactive presenter does nothing, so repeated detach calls are harmless.
        if (!isActiveInternal) return
        // The hook runs before any teardown, so subclasses still see the view and active
        // dependents while cleaning up.
        onViewDetached()
        lifecycleDependents.forEach { it.deactivate() }
        children.forEach { it.detach() }
        (view as? CanDetach)?.detach()
        // The executor is switched off last, after children and dependents have been released.
        isActiveInternal = false
        viewInternal = null
        interactionExecutor.active = false
    }

    /**
     * Dependents added while the presenter is active are not activated until the next attach.
     */
    protected fun bindToLifecycle(activatable: Activatable) {
        lifecycleDependents.add(activatable)
    }

    /**
     * Registers the receiver as a child of this presenter and returns it, so a child can be
     * created and bound in one expression.
     */
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any> Presenter.bindChildTo(findView: (ViewContract?) -> ChildViewContract?): Presenter {
        this@MvpPresenter.children += ((Child(this, findView)))
        return this
    }

    /**
     * The child always receives a null view, so it only becomes active if it has called
     * setViewRequired(false).
     */
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any> bindChildNoUi(childPresenter: Presenter): Presenter =
            childPresenter.bindChildTo { null }

    @Deprecated("use bindChildTo", ReplaceWith("bindChildTo"))
    protected fun <ChildViewContract : Any> bindChild(presenter: MvpPresenter<ChildViewContract>, viewExtractor: Func1<ViewContract, ChildViewContract?>) {
        presenter.bindChildTo { viewExtractor.call(it) }
    }

    @Deprecated("use bindChildTo", ReplaceWith("bindChildTo"))
    @JvmSynthetic
    protected fun <ChildViewContract : Any> bindChild(presenter: MvpPresenter<ChildViewContract>, viewExtractor: (ViewContract) -> ChildViewContract? = { null }) {
        // The extractor is skipped when the parent view is null, and the child then gets null.
        presenter.bindChildTo { it?.let(viewExtractor) }
    }

    /**
     * Binds the child presenter to the view that findView takes from this presenter's view.
     */
    @JvmName("bindChildToView")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any> bindChildTo(childPresenter: Presenter, findView: (ViewContract) -> ChildViewContract?): Presenter =
            childPresenter.bindChildTo { it?.let(findView) }

    /**
     * The NoParams overloads pass a fresh NoParams and forward to the matching overload that takes
     * params.
     */
    protected operator fun <Result> SingleInteractor<Result, NoParams>.invoke(onError: (Throwable) -> Unit = {}, onSuccess: (Result) -> Unit) {
        invoke(NoParams(), onError, onSuccess)
    }

    operator fun <Result, Params> SingleInteractor<Result, Params>.invoke(params: Params, onError: (Throwable) -> Unit = {}, onSuccess: (Result) -> Unit) {
        interactionExecutor.executeSingle(this, params, onError, onSuccess)
    }

    protected operator fun <Result> ObservableInteractor<Result, NoParams>.invoke(onError: (Throwable) -> Unit = {}, onNext: (Result) -> Unit) {
        invoke(NoParams(), onError, onNext)
    }

    protected operator fun <Result, Params> ObservableInteractor<Result, Params>.invoke(params: Params, onError: (Throwable) -> Unit = {}, onNext: (Result) -> Unit) {
        interactionExecutor.executeObservable(this, params, onError, onNext)
    }

    protected operator fun CompletableInteractor<NoParams>.invoke(onError: (Throwable) -> Unit = {}, onSuccess: () -> Unit) {
        invoke(NoParams(), onError, onSuccess)
    }

    operator fun <Params> CompletableInteractor<Params>.invoke(params: Params, onError: (Throwable) -> Unit = {}, onSuccess: () -> Unit = {}) {
        interactionExecutor.executeCompletable(this, params, onError, onSuccess)
    }

    /**
     * Hands the key to the executor, which keeps track of the interactions.
     */
    fun dropInteraction(key: Any) {
        interactionExecutor.dropInteraction(key)
    }

    /**
     * Set, if view is required for presenter
     * @param viewRequired true if view is required, false otherwise
     */
    protected fun setViewRequired(viewRequired: Boolean) {
        // Only attach reads this flag, so it must be set before attach to have any effect.
        isViewRequired = viewRequired
    }

    @CallSuper
    protected open fun onViewAttached() {

    }

    @CallSuper
    protected open fun onViewDetached() {

    }

    /**
     * Pairs a child presenter with the function that finds its view inside the parent's view.
     */
    private class Child<ParentViewContract, ChildPresenter, ChildViewContract>(
            val presenter: ChildPresenter,
            val findView: (ParentViewContract?) -> ChildViewContract?
    ) where ChildPresenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any {

        /**
         * findView is called only for a non-null container.
         */
        fun attach(container: ParentViewContract?) = presenter.attach(container?.let { findView(it) })
        fun detach() = presenter.detach()
    }
}
