/*
 * Soft-keyboard and text-change helpers for views. showKeyboard focuses the view and asks the
 * input method service to show the keyboard for it. hideKeyboard hides it using the view's window
 * token. addOnTextChangedListener wraps a lambda in a TextWatcher and returns that watcher, so the
 * caller can remove it later.
 */
package com.talnemex.kotlin.extensions.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

fun View.showKeyboard() {
    // Focus comes first because showSoftInput acts on the view that is to receive the input.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Calls [listener] with the new text after every change.
 */
fun TextView.addOnTextChangedListener(listener: (CharSequence) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable reaches the listener as an empty string, so the listener never sees
            // null.
            listener(s ?: "")
        }
    }
    addTextChangedListener(watcher)
    return watcher
}
