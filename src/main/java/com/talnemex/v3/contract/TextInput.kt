package com.talnemex.v3.contract

/**
 * A text field: the presenter owns the text and the error, the view shows them and reports edits.
 */
interface TextInput {
    interface View {
        /** Shows [text] unless the field already holds it. */
        fun showText(text: String)
        /** Shows [error] under the field; an empty one clears it. */
        fun showError(error: String)
        fun setVisible(visible: Boolean)
    }

    interface Presenter {
        /** Called by the view on every user edit. */
        fun onTextChanged(text: String)
        /** Called by the view when the user finishes editing (IME action or focus loss). */
        fun onEditComplete()
    }
}
