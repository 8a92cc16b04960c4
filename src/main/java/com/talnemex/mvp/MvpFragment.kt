/*
 * Base fragment that hands its view, resume and visibility events to a lazily built MvpLifecycle.
 * The presenter is attached only while the fragment is resumed, visible and has a view. Subclasses
 * supply the presenter factory, the layout and the view wrapper, and the presenter is fetched
 * through PresentersPersistence for this fragment.
 */
package com.talnemex.mvp

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class MvpFragment<TPresenter : IMvpPresenter<*>, TView>: Fragment() {

    protected val delegate by lazy { MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() } }

    /**
     * Stays null until the delegate first binds a view.
     */
    val presenter get() = delegate.presenter

    protected abstract fun createMvpPresenter(): TPresenter

    protected abstract fun createMvpView(view: View, activity: FragmentActivity): TView

    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    /**
     * With no attached activity, an empty View is returned and no MVP view is registered, so the
     * presenter never binds to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            activity?.let { activity ->
                inflater.inflate(this.getLayoutRes(), container, false).apply {
                    delegate.onViewCreated(createMvpView(this, activity))
                }
            }?: View(inflater.context)


    override fun onDestroyView() {
        super.onDestroyView()
        delegate.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        updateHiddenFlag()
        delegate.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateHiddenFlag()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateHiddenFlag()
    }

    private fun updateHiddenFlag() {
        // The fragment counts as hidden when it is hidden by a transaction or its user-visible
        // hint is false.
        delegate.onHiddenChanged(isHidden || !userVisibleHint)
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }
}
