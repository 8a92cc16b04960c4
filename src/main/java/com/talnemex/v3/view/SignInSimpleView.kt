/*
 * Sign-in view for the simple flow, built on the base sign-in view. It adds a command that
 * requests a password by SMS, a countdown timer and a bindable license text. The presenter turns
 * the command on and off through enableSendPassword and disableSendPassword, and fills the license
 * field through showLicenseSentence.
 */
package com.talnemex.v3.view

import android.Manifest
import android.databinding.ObservableField
import android.text.Spanned

import com.talnemex.smartphone.R
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.Command
import com.talnemex.widgets.PermissionRequestView

import rx.Single

class SignInSimpleView(
        viewContext: ViewContext,
        private val router: Router
) : SignInBaseView<SignInSimple.Presenter>(viewContext, router), SignInSimple.View {

    override val sendPasswordTimer: CountdownTimerView = CountdownTimerView(viewContext)
    val eula = ObservableField<Spanned>()

    /**
     * Starts enabled. Running it asks the presenter for a password by SMS, and it does nothing
     * when no presenter is attached.
     */
    val sendPassword = object : Command(true) {
        override fun doAction() {
            presenter?.requestPasswordBySms()
        }
    }

    val useDigits = resources.getBoolean(R.bool.use_digit_password_simple_flow)

    override fun prepareSmsCodeRead(): Single<Boolean> {
        // When this resource flag is off, the method emits false at once and never asks for the
        // RECEIVE_SMS permission.
        if (resources.getBoolean(R.bool.sms_read_supported))
            return PermissionRequestView(
                    Manifest.permission.RECEIVE_SMS,
                    R.bool.sms_permission_rationale_enable,
                    R.string.read_sms_for_code_rationale_message
            ).show(activity)
        else
            return Single.just(false)
    }

    override fun enableSendPassword() {
        sendPassword.isEnabled = true
    }

    override fun disableSendPassword() {
        sendPassword.isEnabled = false
    }

    override fun showLicenseSentence(sentence: SentenceWithLinks) {
        eula.set(sentence.buildSentenceText(activity))
    }

    /**
     * Opens the page through the router with its clean flag set.
     */
    override fun showMainPage(page: PageItem) {
        router.showPage(page, clean = true)
    }
}
