/*
 * Screen for changing the PIN code. It pairs ChangePinCodePresenter with a ChangePinCodeView over
 * the PIN input, the password input views and a loading indicator.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.presenter.ChangePinCodePresenter
import com.talnemex.v3.view.ChangePinCodeView

class ChangePinCodeActivity : MvpActivity<ChangePinCodePresenter, ChangePinCode.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.change_pin)
    }

    override fun createMvpPresenter() = ChangePinCodePresenter()

    override fun createMvpView(): ChangePinCode.View {
        // The layout is set before the lookups below so that each id resolves to a view of this
        // screen.
        setContentView(R.layout.activity_change_pin)
        // The arguments are positional and the activity comes sixth, between the submit control
        // and the loading view, so any reordering must follow the constructor.
        return ChangePinCodeView(
                findViewById<PinCodeLayout>(R.id.pinInput),
                findViewById<View>(R.id.passwordInputLayout),
                findViewById<TextView>(R.id.passwordError),
                findViewById<EditText>(R.id.passwordInput),
                findViewById<View>(R.id.completePassword),
                this,
                findViewById<View>(R.id.loading),
                findViewById<TextView>(R.id.passwordDescription)
        )
    }
}
