/*
 * Screen for dropping the PIN code: DropPinCodePresenter with a DropPinCodeView over the PIN
 * input, a password input with its error and submit, and a loading indicator.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.presenter.DropPinCodePresenter
import com.talnemex.v3.view.DropPinCodeView

class DropPinCodeActivity : MvpActivity<DropPinCodePresenter, DropPinCode.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.pin_code)
    }

    override fun createMvpPresenter() = DropPinCodePresenter()

    override fun createMvpView(): DropPinCode.View {
        // Set before the lookups below so that the ids resolve within this layout.
        setContentView(R.layout.activity_drop_pin)
        return DropPinCodeView(
                this,
                findViewById<PinCodeLayout>(R.id.pinInput),
                findViewById<View>(R.id.passwordInputLayout),
                findViewById<EditText>(R.id.passwordInput),
                findViewById<TextView>(R.id.passwordError),
                findViewById<View>(R.id.completePassword),
                findViewById<View>(R.id.loading)
        )
    }

    override fun onBackPressed() {
        // The presenter can take the back press by returning true; false, or no presenter yet,
        // falls through to the normal back behaviour.
        if (mvpPresenter?.handleBackButton() != true) super.onBackPressed()
    }
}
