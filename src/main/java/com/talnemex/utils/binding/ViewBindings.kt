package com.talnemex.utils.binding

import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.os.Handler
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

/**
 * Binds plain views to observable view models by hand, for the screens whose layouts have no
 * generated binding. Each binding applies the current value at once and then every change.
 */
object ViewBindings {

    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * Changes made off the main thread reach the views on the main thread, as with generated
     * bindings.
     */
    private fun Observable.onChange(action: () -> Unit) {
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (Looper.myLooper() == Looper.getMainLooper()) action() else mainThread.post(action)
            }
        })
        action()
    }

    /**
     * Two-way: the field shows the value, and typing writes the value.
     */
    @JvmStatic
    fun bindText(editText: EditText, value: ObservableField<String>) {
        value.onChange { EditTextBindingAdapter.setText(editText, value.get()) }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (value.get() != text) value.set(text)
            }
        })
    }

    @JvmStatic
    fun bindTextOneWay(textView: TextView, value: ObservableField<out CharSequence>) {
        value.onChange { textView.text = value.get() }
    }

    @JvmStatic
    fun bindTextOneWay(textView: TextView, value: ObservableInt, format: (Int) -> CharSequence) {
        value.onChange { textView.text = format(value.get()) }
    }

    /**
     * Runs [apply] with the current value and with every change, on the main thread.
     */
    @JvmStatic
    fun <T> bindValue(value: ObservableField<T>, apply: (T?) -> Unit) {
        value.onChange { apply(value.get()) }
    }

    @JvmStatic
    fun bindError(layout: TextInputLayout, error: ObservableField<String>) {
        error.onChange { layout.error = error.get() }
    }

    @JvmStatic
    @JvmOverloads
    fun bindVisible(view: View, visible: ObservableBoolean, inverted: Boolean = false) {
        visible.onChange { view.visibility = if (visible.get() != inverted) View.VISIBLE else View.GONE }
    }

    @JvmStatic
    fun bindEnabled(view: View, enabled: ObservableBoolean) {
        enabled.onChange { view.isEnabled = enabled.get() }
    }

    /**
     * The keyboard's action key (done, go, next) runs [action].
     */
    @JvmStatic
    fun bindImeAction(editText: EditText, action: () -> Unit) {
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_NULL) {
                action()
                true
            } else false
        }
    }

    /**
     * Runs [action] when the field loses focus.
     */
    @JvmStatic
    fun bindFocusLost(editText: EditText, action: () -> Unit) {
        editText.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) action() }
    }
}
