/*
 * Runs a three-step password reset screen (phone number, then code, then new password) that the
 * presenter drives through the ResetPassword.View interface. The presenter calls showPhoneInput,
 * showCodeInput or showPasswordInput to switch steps, and each call flips three ObservableBoolean
 * flags that the layout can bind to. The input and command child views are all built from the same
 * ViewContext. The view also asks for SMS permission when the code can be read from an SMS. It can
 * offer a sign-up prompt when the user is not registered, and that prompt routes back to the
 * presenter.
 */
package com.talnemex.v3.view

import android.Manifest
import android.databinding.ObservableBoolean
import android.support.v7.app.AlertDialog

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ResetPassword
import com.talnemex.widgets.PermissionRequestView

import rx.Single

class ResetPasswordView(
        viewContext: ViewContext
) : ObservableView<ResetPassword.Presenter>(viewContext), ResetPassword.View {
    override val phoneView: TextInputView = TextInputView(viewContext)
    override val codeView: TextInputView = TextInputView(viewContext)
    override val passwordView: TextInputView = TextInputView(viewContext)
    override val sendCodeTimerView: CountdownTimerView = CountdownTimerView(viewContext)

    override val continueWithPhoneCommandView: CommandView = CommandView(viewContext)
    override val continueWithCodeCommandView: CommandView = CommandView(viewContext)
    override val resetPasswordCommandView: CommandView = CommandView(viewContext)
    override val resendCodeCommandView: CommandView = CommandView(viewContext)

    /**
     * Each show*Input method leaves exactly one of these three flags true, so the layout can tell
     * which step is active.
     */
    val isStepPhone = ObservableBoolean()
    val isStepCode = ObservableBoolean()
    val isStepPassword = ObservableBoolean()

    /**
     * Does nothing while no presenter is attached.
     */
    fun showPreviousStep() {
        presenter?.showPreviousStep()
    }

    /**
     * Emits false at once when the sms_read_supported resource is false. Otherwise it emits the
     * result of a RECEIVE_SMS permission request shown on the activity, using the given resource
     * ids for the rationale setting and message.
     */
    override fun prepareSmsCodeRead(): Single<Boolean> {
        return if (resources.getBoolean(R.bool.sms_read_supported)) {
            PermissionRequestView(
                    Manifest.permission.RECEIVE_SMS,
                    R.bool.sms_permission_rationale_enable,
                    R.string.read_sms_for_code_rationale_message
            ).show(activity)
        } else {
            Single.just(false)
        }
    }

    override fun showPhoneInput() {
        // The other flags are cleared before this step's flag is set, so two steps are never true
        // at the same time, though all three are briefly false.
        isStepCode.set(false)
        isStepPassword.set(false)
        isStepPhone.set(true)
    }

    override fun showCodeInput() {
        isStepPassword.set(false)
        isStepPhone.set(false)
        isStepCode.set(true)
    }

    override fun showPasswordInput() {
        isStepCode.set(false)
        isStepPhone.set(false)
        isStepPassword.set(true)
    }

    override fun showUserNotRegisteredDialog() {
        // No dialog appears while the view has no activity; the positive button sends the
        // presenter to sign-up and cancel just dismisses it.
        activity?.let {
            AlertDialog.Builder(it)
                    .setTitle(R.string.user_not_found)
                    .setMessage(R.string.user_not_found_create_acc)
                    .setPositiveButton(R.string.sign_up_action) { _, _ ->
                        presenter?.showSignUpPage()
                    }.setNegativeButton(android.R.string.cancel, null)
                    .show()
        }
    }
}
