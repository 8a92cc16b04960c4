package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.SingleChoiceSelection
import com.talnemex.v3.presenter.listeners.OnSelectionChangedListener

/**
 * One option chosen out of a list. A choice made by the user is reported to the listener; one set
 * by code is not.
 */
class SingleChoiceSelectionPresenter<T>(
        availableOptions: List<T>,
        private val listener: OnSelectionChangedListener? = null
) : MvpPresenter<SingleChoiceSelection.View<T>>(), SingleChoiceSelection.Presenter<T> {

    private var options: List<T> = availableOptions

    var selectedOption: T? = null
        set(value) {
            field = value
            view?.showSelection(value)
        }

    fun setAvailableOptions(options: List<T>) {
        this.options = options
        view?.showOptions(options, selectedOption)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showOptions(options, selectedOption)
    }

    override fun onOptionSelectedByUser(option: T?) {
        if (option != selectedOption) {
            selectedOption = option
            listener?.onSelectionChanged()
        }
    }
}
