package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import android.view.View
import com.talnemex.v3.contract.Command

/**
 * A button for data binding: enabled follows the presenter, clicks go to it.
 */
class CommandView(viewContext: ViewContext) : ObservableView<Command.Presenter>(viewContext), Command.View, View.OnClickListener {
    val isEnabled = ObservableBoolean(true)

    override fun setEnabled(enabled: Boolean) {
        isEnabled.set(enabled)
    }

    override fun onClick(v: View?) {
        if (isEnabled.get()) presenter?.onClick()
    }
}
