package com.talnemex.v3.view

import android.app.Activity
import android.databinding.Observable
import android.databinding.PropertyChangeRegistry
import android.support.annotation.StringRes
import com.talnemex.mvp.MvpView

/**
 * An MVP view that layouts bind to: it notifies its bindings of property changes like
 * BaseObservable, and reaches its activity through the view context.
 */
abstract class ObservableView<PresenterContract>(private val viewContext: ViewContext) : MvpView<PresenterContract>(), Observable {

    @Transient
    private var callbacks: PropertyChangeRegistry? = null

    val activity: Activity?
        get() = viewContext.activity

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        synchronized(this) {
            (callbacks ?: PropertyChangeRegistry().also { callbacks = it }).add(callback)
        }
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        synchronized(this) {
            callbacks?.remove(callback)
        }
    }

    /**
     * Tells the bindings that every property may have changed.
     */
    fun notifyChange() {
        synchronized(this) { callbacks }?.notifyCallbacks(this, 0, null)
    }

    fun notifyPropertyChanged(fieldId: Int) {
        synchronized(this) { callbacks }?.notifyCallbacks(this, fieldId, null)
    }

    protected fun getString(@StringRes resId: Int): String = activity?.getString(resId) ?: resources.getString(resId)

    protected fun getString(@StringRes resId: Int, vararg formatArgs: Any): String =
            activity?.getString(resId, *formatArgs) ?: resources.getString(resId, *formatArgs)
}
