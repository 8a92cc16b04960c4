/*
 * A vertical layout, built in code, that stacks a message, a numeric password field limited to
 * PIN_LENGTH digits, a red error line, a fingerprint sign and a forgot-PIN button; the last three
 * start hidden. A TextWatcher on the field hides the error once anything is typed. When the text
 * reaches PIN_LENGTH characters, the watcher clears the field and passes the PIN to the listener
 * set by setOnInputCompletedListener. showMessage hides the error line and showError shows it.
 */
package com.talnemex.pininput

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.lib.R

/**
 * PIN entry: a message, a field for the digits, an error line, a fingerprint sign and a "forgot
 * PIN" button. When PIN_LENGTH digits are typed the PIN is handed to the listener and the field is
 * emptied.
 */
class PinCodeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val messageView = TextView(context)
    val pinInput = EditText(context)
    val errorView = TextView(context)
    val fingerprintLogo = TextView(context)
    val forgotPinButton = Button(context)

    private var onInputCompleted: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        messageView.gravity = Gravity.CENTER
        pinInput.id = R.id.pin_input
        pinInput.gravity = Gravity.CENTER
        pinInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The length filter truncates longer input, such as a pasted six-digit string, to
        // PIN_LENGTH characters, so the equality test in the watcher is enough to detect a
        // complete PIN.
        pinInput.filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        pinInput.setEms(PIN_LENGTH)
        errorView.gravity = Gravity.CENTER
        errorView.setTextColor(Color.RED)
        errorView.visibility = View.GONE
        fingerprintLogo.setText(R.string.fingerprint_sign)
        fingerprintLogo.gravity = Gravity.CENTER
        fingerprintLogo.visibility = View.GONE
        forgotPinButton.setText(R.string.forgot_pin_code)
        forgotPinButton.visibility = View.GONE

        addView(messageView)
        addView(pinInput)
        addView(errorView)
        addView(fingerprintLogo)
        addView(forgotPinButton)

        pinInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is copied to a String before s.clear(), so the listener receives the
                // typed PIN and not the emptied field.
                val pin = s?.toString() ?: return
                if (pin.isNotEmpty()) errorView.visibility = View.GONE
                if (pin.length == PIN_LENGTH) {
                    // Clearing runs afterTextChanged again with empty text, which neither hides
                    // the error nor completes, so an error the listener shows afterwards stays
                    // visible.
                    s.clear()
                    onInputCompleted?.invoke(pin)
                }
            }
        })
    }

    fun setOnInputCompletedListener(listener: ((String) -> Unit)?) {
        onInputCompleted = listener
    }

    fun setFingerprintLogoVisible(visible: Boolean) {
        fingerprintLogo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showMessage(message: String) {
        messageView.text = message
        // Setting a new message also hides any earlier error.
        errorView.visibility = View.GONE
    }

    fun showError(error: String) {
        errorView.text = error
        errorView.visibility = View.VISIBLE
    }

    /**
     * A null listener hides the button.
     */
    fun setOnForgotPinCodeButtonClickListener(listener: (() -> Unit)?) {
        forgotPinButton.visibility = if (listener != null) View.VISIBLE else View.GONE
        forgotPinButton.setOnClickListener(listener?.let { l -> View.OnClickListener { l() } })
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}
