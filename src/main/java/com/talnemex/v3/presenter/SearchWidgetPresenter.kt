/*
 * Drives a search widget: it keeps the typed query, passes visibility and query changes to a state
 * interactor, and renders every state that interactor emits. Submitting the query either runs it
 * as a developer console command or saves it and opens search results. Clicking a suggestion
 * either submits the suggestion's name or opens a details page. The suggestions helper exists only
 * between attach and detach.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.SearchSuggestionsHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.entities.LocalSuggestionsManager
import com.talnemex.v3.interactors.ObserveSearchWidgetStateInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router

class SearchWidgetPresenter : MvpPresenter<SearchWidget.View>(), SearchWidget.Presenter {
    /**
     * This is set only from emitted states, never in show or hide, so it reflects the last state
     * that was rendered.
     */
    private var visible: Boolean = false
    private var lastQuery = ""
    private var suggestionHelper: SearchSuggestionsHelper? = null
    /**
     * The interactor gets a lambda rather than the helper, so each call reads whichever helper is
     * current, which is null while no view is attached.
     */
    private val observeState = ObserveSearchWidgetStateInteractor {
        suggestionHelper
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // This stays null when no activity has been started.
        suggestionHelper = LastStartedActivityLink.getActivity()?.let { SearchSuggestionsHelper(it) }
        // This puts the kept query back into the view after it is reattached.
        view?.initQuery(lastQuery)
        observeState { state ->
            visible = state != SearchWidget.State.Hidden
            view?.renderState(state)
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        suggestionHelper = null
    }

    override fun show() {
        observeState.setVisibility(true)
    }

    override fun hide() {
        observeState.setVisibility(false)
    }

    fun handleBack(): Boolean {
        // The value is read before hide, so the result says whether back closed a visible widget,
        // with true meaning the key press was consumed.
        val shouldConsume = visible
        hide()
        return shouldConsume
    }

    override fun onSubmitQuery(router: Router) {
        onSubmitQuery(router, lastQuery)
    }

    private fun onSubmitQuery(router: Router, query: String) {
        hide()
        // A query that processCommand accepts is neither saved nor searched, and the box is
        // cleared instead.
        if (!DevConsole.getInstance().processCommand(query)) {
            LocalSuggestionsManager.save(query)
            router.showSearch(query)
        } else {
            onQueryChanged("")
        }
    }

    override fun onSuggestionClick(item: SearchSuggestionItem, router: Router) {
        when (val info = item.info) {
            is SearchSuggestionItem.Info.Local,
            is SearchSuggestionItem.Info.Server ->
                onSubmitQuery(router, item.name)
            is SearchSuggestionItem.Info.TopMatch -> {
                hide()
                // Any other content type only hides the widget and does not navigate.
                when (info.type) {
                    ContentType.CHANNELS -> router.showChannelDetails(info.id)
                    ContentType.MOVIES -> router.showMovieDetails(info.id)
                    ContentType.SERIES -> router.showSeriesDetails(info.id)
                    else -> { }
                }
            }
        }
    }

    override fun onQueryChanged(query: String) {
        // The query is kept here because onSubmitQuery(router) submits this field, not the view's
        // text.
        lastQuery = query
        view?.initQuery(query)
        observeState.onQueryChanged(query)
    }
}
