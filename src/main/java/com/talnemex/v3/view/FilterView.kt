/*
 * Keeps three spinners in step with the presenter's filter state and reports a changed choice back
 * to it. In each spinner, row 0 is "any" and row i+1 is option i. showState records the state and
 * moves the spinners. Every selection event rebuilds ContentFilters from all three spinners and
 * applies it only when it differs from the last state, so a selection that matches the shown state
 * is not sent back.
 */
package com.talnemex.v3.view

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.FilterOptionItem

/**
 * Three choices (genre, language, country), each "any" or one option. It shows once the options
 * are known, and a new choice is handed to the presenter.
 */
class FilterView(private val container: View) : MvpView<Filter.Presenter>(), Filter.View {
    /**
     * The lookups run at construction, so the container must already hold the three spinners.
     */
    private val genres = FilterSpinner(container.findViewById(R.id.genresFilter))
    private val languages = FilterSpinner(container.findViewById(R.id.languagesFilter))
    private val countries = FilterSpinner(container.findViewById(R.id.countriesFilter))

    /**
     * Null until the first showState; selection events that come before it are ignored.
     */
    private var lastState: Filter.State? = null

    override fun showState(state: Filter.State) {
        lastState = state
        container.setVisible(true)
        genres.show(state.options.genres, state.filters.genresIds)
        languages.show(state.options.languages, state.filters.languagesIds)
        countries.show(state.options.countries, state.filters.countriesIds)
    }

    private fun onSelectionChanged() {
        val state = lastState ?: return
        val filters = ContentFilters(
            genresIds = genres.selectedIds(),
            languagesIds = languages.selectedIds(),
            countriesIds = countries.selectedIds()
        )
        // Example: the state has genre g1 and the user picks "any" for genre; genresIds then
        // differs, so applyFilters runs.
        if (filters != state.filters) {
            presenter?.applyFilters(filters)
        }
    }

    private inner class FilterSpinner(private val spinner: Spinner) {
        private var options: List<FilterOptionItem> = emptyList()

        init {
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    onSelectionChanged()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        fun show(options: List<FilterOptionItem>, selectedIds: List<String>) {
            // The adapter is rebuilt only when the option list differs from the last one, so the
            // same options keep the spinner's existing list.
            if (options != this.options) {
                this.options = options
                spinner.adapter = ArrayAdapter(
                    spinner.context,
                    android.R.layout.simple_spinner_dropdown_item,
                    listOf(spinner.context.getString(R.string.filter_any)) + options.map { it.name }
                )
            }
            // Only the first option whose id is in selectedIds gets selected. Example: options [a,
            // b, c] with selected [b] give index 1 and row 2; no match gives -1 and row 0, which
            // is "any".
            val index = options.indexOfFirst { it.id in selectedIds }
            spinner.setSelection(if (index >= 0) index + 1 else 0)
            // A spinner with no options is hidden.
            spinner.setVisible(options.isNotEmpty())
        }

        /**
         * Empty for "any".
         */
        fun selectedIds(): List<String> =
            options.getOrNull(spinner.selectedItemPosition - 1)?.let { listOf(it.id) }.orEmpty()
    }
}
