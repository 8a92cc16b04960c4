/*
 * Exposes one bindable flag, isLoading, which is false at first and is set by the presenter's
 * showLoading and hideLoading.
 */
package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import com.talnemex.v3.contract.LoadingIndicator

class LoadingIndicatorView(viewContext: ViewContext) : ObservableView<LoadingIndicator.Presenter>(viewContext), LoadingIndicator.View {
    val isLoading = ObservableBoolean(false)

    override fun showLoading() {
        isLoading.set(true)
    }

    override fun hideLoading() {
        isLoading.set(false)
    }
}
