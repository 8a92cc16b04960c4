/*
 * Binds the confirm-user layout to a ConfirmUserView by hand. The views are looked up when the
 * binding is constructed. bind wires the phone label to the model's phone number, the code field's
 * text and error both ways, and the keyboard action and confirm button to the confirmUser command.
 * It also wires the resend button to its command, with a label that counts down the seconds left.
 */
package com.talnemex.smartphone.databinding

import android.databinding.DataBindingComponent
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ManualBinding
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.view.ConfirmUserView

/**
 * Binds activity_confirm_user_v3 to a ConfirmUserView.
 */
class ActivityConfirmUserV3Binding(bindingComponent: DataBindingComponent?, root: View) :
        ManualBinding<ConfirmUserView>(bindingComponent, root, ConfirmUserView::class.java) {

    private val phoneToConfirm: TextView = root.findViewById(R.id.phoneToConfirm)
    private val codeLayout: TextInputLayout = root.findViewById(R.id.codeLayout)
    private val code: EditText = root.findViewById(R.id.code)
    private val confirm: Button = root.findViewById(R.id.confirm)
    private val resendCode: Button = root.findViewById(R.id.resendCode)

    override fun bind(model: ConfirmUserView) {
        val context = root.context
        model.phoneToConfirm.addOnPropertyChangedCallback(object : android.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
                phoneToConfirm.text = context.getString(R.string.confirmation_code_sent_to, model.phoneToConfirm.get() ?: "")
            }
        })
        // The label is also set now because the callback above fires only on later changes; a null
        // phone number is shown as an empty string in the message.
        phoneToConfirm.text = context.getString(R.string.confirmation_code_sent_to, model.phoneToConfirm.get() ?: "")
        ViewBindings.bindText(code, model.codeView.text)
        ViewBindings.bindError(codeLayout, model.codeView.error)
        ViewBindings.bindImeAction(code) { model.confirmUser.execute() }
        confirm.setOnClickListener(model.confirmUser)
        ViewBindings.bindEnabled(confirm, model.confirmUser.enabled)
        resendCode.setOnClickListener(model.resendCode)
        ViewBindings.bindEnabled(resendCode, model.resendCode.enabled)
        // A positive count shows the wait, so 30 gives the resend-after text with 30. Zero or less
        // shows the plain resend label.
        ViewBindings.bindTextOneWay(resendCode, model.sendCodeTimerView.timeLeft) { seconds ->
            if (seconds > 0) context.getString(R.string.resend_security_code_after, seconds)
            else context.getString(R.string.resend_code)
        }
    }
}
