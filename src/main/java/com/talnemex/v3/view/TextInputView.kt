/*
 * Each change to the two-way bound text is forwarded to the presenter, except changes made by
 * showText. While showText sets the text, the showingText flag is on, so the presenter's own text
 * is not echoed back to it.
 */
package com.talnemex.v3.view

import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.talnemex.v3.contract.TextInput

/**
 * A text field for data binding: text is bound two-way, error and visible one-way.
 */
open class TextInputView(viewContext: ViewContext) : ObservableView<TextInput.Presenter>(viewContext), TextInput.View {
    val text = ObservableField<String>("")
    val error = ObservableField<String>()
    val visible = ObservableBoolean(true)
    private val hasErrorField = ObservableBoolean(false)
    /**
     * True only for the duration of the set inside showText.
     */
    private var showingText = false

    init {
        text.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null text is reported as an empty string.
                if (!showingText) presenter?.onTextChanged(text.get() ?: "")
            }
        })
    }

    fun hasError(): ObservableBoolean = hasErrorField

    /**
     * Called when the user is done with the field.
     */
    fun onEditComplete() {
        presenter?.onEditComplete()
    }

    override fun showText(text: String) {
        // Equal text is skipped, so no change notification reaches the binding.
        if (this.text.get() != text) {
            showingText = true
            this.text.set(text)
            showingText = false
        }
    }

    override fun showError(error: String) {
        // An empty string clears the error: the field becomes null and hasError turns false.
        this.error.set(error.takeIf { it.isNotEmpty() })
        hasErrorField.set(error.isNotEmpty())
    }

    override fun setVisible(visible: Boolean) {
        this.visible.set(visible)
    }
}
