/*
 * Wraps a MaterialSearchView and a suggestion RecyclerView as the view side of the search widget.
 * It forwards user actions (opening, closing, typing, submitting and tapping a suggestion) to the
 * presenter, passing the Router on for any action that may navigate. It applies the presenter's
 * State back to the screen in renderState. The search box opens only when the state is Search, and
 * only that state supplies a suggestion list. Back presses, the menu item and activity results are
 * handed straight to the search view.
 */
package com.talnemex.v3.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View

import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SearchSuggestionViewHolder
import com.talnemex.widgets.MaterialSearchView

class SearchWidgetView(private val root: View,
                       private val searchView: MaterialSearchView,
                       resultList: RecyclerView,
                       val router: Router) : MvpView<SearchWidget.Presenter>(), SearchWidget.View {
    /**
     * Holds the suggestion rows; renderState replaces its items whenever the state carries
     * suggestions.
     */
    private val adapter = DiffAdapter()

    init {
        // Each SearchSuggestionItem is shown with item_search_suggestion, and a tap sends that
        // item and the router to the presenter.
        adapter.register(SearchSuggestionItem::class, R.layout.item_search_suggestion) {
            SearchSuggestionViewHolder(it) { presenter?.onSuggestionClick(it, router) }
        }
        with(resultList) {
            layoutManager = LinearLayoutManager(root.context)
            adapter = this@SearchWidgetView.adapter
            // Turns off the default change animation on the list.
            disableDefaultChangeAnimation()
        }
        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                presenter?.show()
            }

            override fun onSearchViewClosed() {
                presenter?.hide()
            }

            // A null text is passed as an empty string, so the presenter always receives a
            // non-null query.
            override fun onQueryTextChange(newText: String?) {
                presenter?.onQueryChanged(newText.orEmpty())
            }

            override fun onQueryTextSubmit(query: String?) {
                // The submitted text is pushed as a query change before the submit call, so the
                // presenter submits the final query even if no change event came first.
                presenter?.onQueryChanged(query.orEmpty())
                presenter?.onSubmitQuery(router)
            }

        })
    }

    override fun initQuery(query: String) {
        searchView.setQuery(query)
    }

    override fun renderState(state: SearchWidget.State) {
        // Any state other than Search counts as closed; for example, a non-Search state hides root
        // and closes an open search box.
        val searchState = state as? SearchWidget.State.Search
        val isSearch = searchState != null
        root.setVisible(isSearch)
        // The open or close call runs only when the box differs from the state, so repeated
        // renders of the same state do not replay the animation.
        if (isSearch != searchView.isSearchOpen) {
            if (isSearch)
                searchView.showAnimated()
            else
                searchView.closeSearch()
        }
        if (searchState != null)
            adapter.showItems(searchState.suggestions)
    }

    /**
     * Returns whatever the search view reports for the back press.
     */
    fun handleBack() = searchView.handleBackPressed()

    fun setMenuItem(item: MenuItem?) {
        searchView.setMenuItem(item)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = searchView.handleActivityResult(requestCode, resultCode, data)
}
