/*
 * Holds the options and the selected value for a bound layout. The presenter sets both, and the
 * layout reports the user's pick through selectByUser.
 */
package com.talnemex.v3.view

import android.databinding.ObservableField
import com.talnemex.v3.contract.SingleChoiceSelection

/**
 * A choice of one option for data binding.
 */
class SingleChoiceSelectionView<T>(viewContext: ViewContext) :
        ObservableView<SingleChoiceSelection.Presenter<T>>(viewContext), SingleChoiceSelection.View<T> {
    val options = ObservableField<List<T>>(emptyList())
    val selected = ObservableField<T>()

    override fun showOptions(options: List<T>, selected: T?) {
        this.options.set(options)
        this.selected.set(selected)
    }

    override fun showSelection(selected: T?) {
        this.selected.set(selected)
    }

    /**
     * Leaves selected unchanged; the shown choice moves only when the presenter answers with
     * showSelection or showOptions.
     */
    fun selectByUser(option: T?) {
        presenter?.onOptionSelectedByUser(option)
    }
}
