package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.IPageFragment
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle

/**
 * A page of the page container with an MVP presenter and view, bound as in MvpFragment: the view
 * is made with the page's layout, and it is attached to the presenter only while the page is
 * resumed and shown. When it resumes, the page hands its title and back button to the container.
 */
abstract class PageMvpFragment<TPresenter : IMvpPresenter<*>, TView> : Fragment(), IPageFragment {

    private val delegate by lazy { MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() } }

    val presenter: TPresenter? get() = delegate.presenter

    private var pageTitle: String? = null
    private var backButtonVisible: Boolean? = null

    @get:LayoutRes
    protected abstract val layoutRes: Int

    protected abstract fun createMvpPresenter(): TPresenter

    protected abstract fun createMvpView(view: View, activity: FragmentActivity): TView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        activity?.let { activity ->
            inflater.inflate(layoutRes, container, false).apply {
                delegate.onViewCreated(createMvpView(this, activity))
            }
        } ?: View(inflater.context)

    override fun onDestroyView() {
        super.onDestroyView()
        delegate.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        updateHiddenFlag()
        delegate.onResume()
        if (isShown()) {
            (activity as? PageContainerActivity)?.onPageResumed(this)
        }
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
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
        delegate.onHiddenChanged(!isShown())
    }

    private fun isShown() = !isHidden && userVisibleHint

    /**
     * The page's title; shown at once when the page is on screen.
     */
    fun setTitle(title: String?) {
        pageTitle = title
        if (isResumed && isShown()) {
            activity?.title = title
        }
    }

    /**
     * Whether the toolbar shows a back button rather than the drawer toggle. Unless set, a page
     * that was put on top of another one shows the back button.
     */
    fun setBackButtonVisible(visible: Boolean) {
        backButtonVisible = visible
        if (isResumed && isShown()) {
            (activity as? BaseToolbarActivity)?.setDrawerIndicatorEnabled(!visible)
        }
    }

    override fun getTitle(): String? = pageTitle

    override fun getToolbar(): Toolbar? = null

    override fun isBackButtonVisible(): Boolean =
        backButtonVisible ?: ((fragmentManager?.backStackEntryCount ?: 0) > 0)
}
