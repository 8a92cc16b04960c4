package com.talnemex.utils.binding

import android.widget.EditText

/**
 * Two-way text binding of an EditText to a String.
 */
object EditTextBindingAdapter {
    @JvmStatic
    fun getTextString(editText: EditText): String = editText.text?.toString() ?: ""

    /**
     * Leaves the field alone when it already shows [text], so the cursor does not jump while
     * typing.
     */
    @JvmStatic
    fun setText(editText: EditText, text: String?) {
        val newText = text ?: ""
        if (getTextString(editText) != newText) {
            editText.setText(newText)
            editText.setSelection(newText.length)
        }
    }
}
