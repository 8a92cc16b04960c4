/*
 * A stateless helper with one function that attaches behaviour to an existing password field. The
 * keyboard's done action and an optional button both run the same completion step. A text watcher
 * keeps the button's enabled state and the error view in step with what is typed.
 */
package com.talnemex.v3.view.helpers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

object PasswordInputHelper {
    /**
     * Wires a password field: the IME done action and the complete button (when given) hand a
     * non-empty password to [onPasswordEntered]; typing hides the error and enables the button.
     */
    @JvmStatic
    fun initPasswordInput(input: EditText,
                          errorView: TextView,
                          completeButton: View?,
                          onPasswordEntered: (String) -> Unit) {
        // Shared by both triggers; empty text does nothing, so onPasswordEntered never receives an
        // empty string.
        val complete = {
            val password = input.text?.toString() ?: ""
            if (password.isNotEmpty()) onPasswordEntered(password)
        }
        // Makes the keyboard show a done action, which the listener below waits for.
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                complete()
                // Consumes the done action even when the password is empty and nothing is sent.
                true
            } else false
        }
        // Sets the initial enabled state from text already present, since the watcher reacts only
        // to later edits.
        completeButton?.isEnabled = !input.text.isNullOrEmpty()
        completeButton?.setOnClickListener { complete() }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit hides the error, including deleting characters.
                errorView.visibility = View.GONE
                completeButton?.isEnabled = !s.isNullOrEmpty()
            }
        })
    }
}
