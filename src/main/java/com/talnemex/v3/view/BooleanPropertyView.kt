package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import com.talnemex.v3.contract.BooleanProperty

/**
 * A switch for data binding: the presenter sets value and enabled, the user's changes go to it.
 */
class BooleanPropertyView(viewContext: ViewContext) : ObservableView<BooleanProperty.Presenter>(viewContext), BooleanProperty.View {
    val value = ObservableBoolean(false)
    val isEnabled = ObservableBoolean(true)

    override fun showValue(value: Boolean) {
        this.value.set(value)
    }

    override fun setEnabled(enabled: Boolean) {
        isEnabled.set(enabled)
    }

    fun onValueChangedByUser(value: Boolean) {
        if (value != this.value.get()) presenter?.onValueChangedByUser(value)
    }
}
