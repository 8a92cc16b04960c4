/*
 * Runs PIN creation in two steps on one PinCodeLayout: first a new PIN, then its confirmation,
 * with a loading view shown between them. The confirmation flag is set by the presenter's show
 * calls and decides which presenter method gets each completed input and which error text is
 * shown.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CreatePinCode

class CreatePinCodeView(
        private val activity: Activity,
        private val pinInput: PinCodeLayout,
        private val loading: View
) : MvpView<CreatePinCode.Presenter>(), CreatePinCode.View {
    /**
     * False during the first entry and true during the confirmation; only showNewPinInput and
     * showPinConfirmationInput change it.
     */
    private var confirmation = false

    init {
        pinInput.setOnInputCompletedListener { pin ->
            if (confirmation) presenter?.onPinConfirmationEntered(pin) else presenter?.onPinCodeEntered(pin)
        }
    }

    override fun showNewPinInput() {
        confirmation = false
        loading.visibility = View.GONE
        pinInput.showMessage(resources.getString(R.string.enter_new_pin))
    }

    override fun showPinConfirmationInput() {
        confirmation = true
        loading.visibility = View.GONE
        pinInput.showMessage(resources.getString(R.string.confirm_pin_code))
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun showPinCreationError() {
        loading.visibility = View.GONE
        pinInput.showError(resources.getString(if (confirmation) R.string.pin_creation_error else R.string.wrong_pin_code_confirmation))
    }

    override fun close() {
        // Skipped when the activity is already finishing, so a second close does nothing.
        if (!activity.isFinishing) activity.finish()
    }
}
