/*
 * Screen for creating a PIN code: CreatePinCodePresenter with a CreatePinCodeView over the PIN
 * input and a loading indicator.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CreatePinCode
import com.talnemex.v3.presenter.CreatePinCodePresenter
import com.talnemex.v3.view.CreatePinCodeView

class CreatePinCodeActivity : MvpActivity<CreatePinCodePresenter, CreatePinCode.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.pin_code)
    }

    override fun createMvpPresenter() = CreatePinCodePresenter()

    override fun createMvpView(): CreatePinCode.View {
        // The layout is set first so that both lookups in the next line find this screen's views.
        setContentView(R.layout.activity_create_pin)
        return CreatePinCodeView(this, findViewById<PinCodeLayout>(R.id.pinInput), findViewById<View>(R.id.loading))
    }
}
