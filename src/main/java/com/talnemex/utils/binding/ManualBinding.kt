package com.talnemex.utils.binding

import android.databinding.DataBindingComponent
import android.databinding.ViewDataBinding
import android.view.View
import com.talnemex.couch.BR

/**
 * A binding written by hand for a layout: it takes its model through the "model" variable and
 * wires the views to it once, with ViewBindings; the model's observables update the views from
 * then on.
 */
abstract class ManualBinding<Model : Any>(
        bindingComponent: DataBindingComponent?,
        root: View,
        private val modelClass: Class<Model>
) : ViewDataBinding(bindingComponent, root, 0) {

    var model: Model? = null
        private set

    init {
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId != BR.model) return false
        val newModel = variable?.let { modelClass.cast(it) }
        if (newModel !== model) {
            model = newModel
            newModel?.let { bind(it) }
        }
        return true
    }

    protected abstract fun bind(model: Model)

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
