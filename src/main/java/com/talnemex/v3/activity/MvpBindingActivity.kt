package com.talnemex.v3.activity

import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.annotation.LayoutRes
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter
import com.talnemex.couch.BR
import com.talnemex.v3.view.ViewContext

/**
 * An MVP activity whose layout is bound to its view: the layout's binding gets the view as its
 * "model" variable. The presenter is made on the first bind and attached only while resumed, as in
 * MvpActivity.
 */
abstract class MvpBindingActivity<TPresenter : MvpPresenter<*>, TView : Any> : BaseToolbarActivity(), ViewContext {

    private val delegate = lazy { MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() } }

    protected var binding: ViewDataBinding? = null
        private set

    protected val mvpView: TView?
        get() = delegate.value.view

    protected val mvpPresenter: TPresenter?
        get() = delegate.value.presenter

    @get:LayoutRes
    protected abstract val layoutRes: Int

    protected abstract fun createMvpPresenter(): TPresenter

    protected abstract fun createBindableView(viewContext: ViewContext): TView

    override val activity: Activity?
        get() = this

    /**
     * The extras the activity was started with, an empty bundle when none.
     */
    protected fun getArgumentsSafe(): Bundle = intent?.extras ?: Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, layoutRes)
        val view = createBindableView(this)
        binding?.setVariable(BR.model, view)
        delegate.value.onViewCreated(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.value.onViewDestroyed()
    }

    override fun onPause() {
        delegate.value.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        delegate.value.onResume()
    }
}
