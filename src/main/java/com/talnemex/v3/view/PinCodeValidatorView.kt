/*
 * Runs PIN checks in a DialogFragment that is found by its tag, so a dialog the fragment manager
 * still holds is reused. The dialog reports completed input and dismissals through its
 * validatorView link, and this view forwards them to its presenter. The link is cleared when this
 * view hides the dialog or loses its presenter, so later dialog events reach no one.
 */
package com.talnemex.v3.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.PinCodeValidator

/**
 * Shows the PIN input in a dialog over the screen.
 */
class PinCodeValidatorView(private val fragmentManager: FragmentManager) :
        MvpView<PinCodeValidator.Presenter>(), PinCodeValidator.View {

    /**
     * Looked up on every access; when no fragment with the tag is in the manager, it is null and
     * the calls below do nothing.
     */
    private val dialog: PinDialogFragment?
        get() = fragmentManager.findFragmentByTag(TAG) as? PinDialogFragment

    override fun showPinInput() {
        val shown = dialog ?: PinDialogFragment().also {
            it.show(fragmentManager, TAG)
            // Runs the show transaction at once, so the tag lookups in the calls that follow find
            // the new fragment.
            fragmentManager.executePendingTransactions()
        }
        // Set on both paths, because a fragment the system restored has no link: the field is not
        // saved.
        shown.validatorView = this
        shown.showMessage(resources.getString(R.string.enter_pin_code))
    }

    override fun showWrongPinError() {
        dialog?.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun showValidationError() {
        dialog?.showError(resources.getString(R.string.pin_validation_error))
    }

    override fun showLoading() {
        dialog?.showMessage(resources.getString(R.string.pin_checking))
    }

    override fun hidePinInput() {
        dialog?.let {
            // Unlinked before dismissing, so onDismiss does not report a cancel.
            it.validatorView = null
            it.dismissAllowingStateLoss()
        }
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        dialog?.validatorView = null
    }

    internal fun onPinEntered(pin: String) {
        presenter?.onPinEntered(pin)
    }

    internal fun onCancelled() {
        presenter?.onPinInputCancelled()
    }

    class PinDialogFragment : DialogFragment() {
        /**
         * While this is null, input and dismissals are dropped.
         */
        internal var validatorView: PinCodeValidatorView? = null
        private var pinLayout: PinCodeLayout? = null
        /**
         * Kept so that a message set before onCreateDialog builds the layout still shows; errors
         * are not kept.
         */
        private var message: String? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val layout = PinCodeLayout(requireContext())
            layout.setOnInputCompletedListener { validatorView?.onPinEntered(it) }
            message?.let { layout.showMessage(it) }
            pinLayout = layout
            return AlertDialog.Builder(requireContext())
                    .setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
        }

        override fun onDismiss(dialog: DialogInterface?) {
            super.onDismiss(dialog)
            // Back, an outside tap and the cancel button all end here; the action is dropped.
            validatorView?.let {
                // Unlinking before the call reports the cancel only once, even if onDismiss runs
                // again.
                validatorView = null
                it.onCancelled()
            }
        }

        fun showMessage(message: String) {
            this.message = message
            pinLayout?.showMessage(message)
        }

        fun showError(error: String) {
            pinLayout?.showError(error)
        }
    }

    companion object {
        private const val TAG = "pin_code_validator"
    }
}
