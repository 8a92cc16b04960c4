/*
 * Produces a stream of search widget states from two inputs, visibility and the current query,
 * which callers push through setVisibility and onQueryChanged. While the widget is hidden it emits
 * Hidden. While it is visible, each new query cancels the previous load and starts a fresh one
 * that merges local, server and top-match suggestions. Channel top matches are then given the time
 * and name of the current event, and are updated again whenever new event data arrives.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.SearchSuggestionsHelper
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.SearchSuggestionItem
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

class ObserveSearchWidgetStateInteractor(private val suggestionHelperProvider: () -> SearchSuggestionsHelper?) : ObservableInteractor<SearchWidget.State, NoParams> {
    /**
     * Time format from the device settings, used for the start time of a channel's current event.
     */
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(TvApplication.getInstance())
    /**
     * Starts as false, so a new subscriber first sees Hidden.
     */
    private val visibilitySubject = BehaviorSubject.create(false)
    /**
     * Starts as an empty query, which gives an empty suggestion list without any network request.
     */
    private val querySubject = BehaviorSubject.create("")

    /**
     * distinctUntilChanged stops a repeated setVisibility(true) from restarting the query pipeline
     * and emitting an empty Search again.
     */
    override fun interact(params: NoParams): Observable<SearchWidget.State> = visibilitySubject
            .distinctUntilChanged().switchMap { isVisible ->
                if (isVisible) {
                    // querySubject replays its latest query, so becoming visible resumes the last
                    // search. An empty Search is emitted before any suggestions arrive.
                    querySubject
                            .switchMap { query ->
                                loadSuggestions(query).map { suggestions ->
                                    SearchWidget.State.Search(
                                            suggestions.map { suggestion ->
                                                suggestion.copy(
                                                        query = query
                                                )
                                            }
                                    )
                                }
                            }
                            .startWith(SearchWidget.State.Search(emptyList()))
                } else {
                    // Because switchMap is used, hiding the widget unsubscribes the query pipeline
                    // and cancels any suggestion load still in flight.
                    Observable.just(SearchWidget.State.Hidden)
                }
            }

    /**
     * Load the search suggestions for the query. Local matches come right away, server matches and the top match after the delay.
     */
    private fun loadSuggestions(query: String): Observable<List<SearchSuggestionItem>> = if (query.isBlank())
        /**
         * isBlank also matches queries made only of whitespace.
         */
        Observable.just(emptyList())
    else
        Observable.combineLatest(
                loadServerSuggestions(query).toObservable().delaySubscription(QUERY_PROCESSING_DELAY_MS, TimeUnit.MILLISECONDS)
                        .startWith(Observable.just(emptyList())),
                loadLocalSuggestions(query).toObservable(),
                loadTopMatch(query).delaySubscription(QUERY_PROCESSING_DELAY_MS, TimeUnit.MILLISECONDS)
                        .startWith(Observable.just(emptyList())),
                SuggestionsCombiner
        ).onErrorResumeNext { Observable.just(emptyList<SearchSuggestionItem>()) }

    /**
     * If this or any other source fails, onErrorResumeNext replaces the whole combined result for
     * this query with a single empty list.
     */
    private fun loadServerSuggestions(query: String) = Api().searchSuggestions(query).map(ServerSuggestionsMapper)

    /**
     * The provider is asked again for every query; a null helper gives an empty local list.
     */
    private fun loadLocalSuggestions(query: String) = suggestionHelperProvider()
            ?.getSuggestions(query)
            ?.map(LocalSuggestionsMapper)
            ?: Single.just(emptyList())

    /**
     * Match types other than movie, series or channel are dropped from the list.
     */
    private fun loadTopMatch(query: String) = Api().searchTopMatch(query)
            .map { matchList ->
                matchList.mapNotNull { match ->
                    val type = when (match.type) {
                        "movie" -> ContentType.MOVIES
                        "series" -> ContentType.SERIES
                        "channel" -> ContentType.CHANNELS
                        else -> null
                    }
                    // The query is left empty here because interact fills in the current query on
                    // every suggestion.
                    type?.let {
                        SearchSuggestionItem(
                                id = match.id,
                                name = match.name,
                                query = "",
                                info = SearchSuggestionItem.Info.TopMatch(
                                        id = match.id,
                                        type = it,
                                        image = Image.all(match.images),
                                        currentEventTime = null
                                )
                        )
                    }
                }
            }
            .toObservable()
            .switchMap { result ->
                val channelIds = result.mapNotNull { it.info as? SearchSuggestionItem.Info.TopMatch }
                        .filter { it.type == ContentType.CHANNELS }
                        .map { it.id }
                // Only channel matches need event data, so a list without channels is passed on
                // unchanged.
                if (channelIds.isEmpty()) {
                    Observable.just(result)
                } else {
                    // This source keeps emitting, so each new events map re-emits the whole list
                    // with updated channel entries.
                    EventsManager.observeAndFetchCurrentEvents(channelIds).map { events ->
                        result.map { suggestion ->
                            if (suggestion.info is SearchSuggestionItem.Info.TopMatch && suggestion.info.type == ContentType.CHANNELS)
                                copyChannelSuggestionWithEvent(suggestion, suggestion.info, events)
                            else
                                suggestion
                        }
                    }
                }
            }

    /**
     * currentEventTime stays null when the map has no entry for the channel or its entry is not
     * Loaded. Otherwise it is the formatted start time, a space, then the event name.
     */
    private fun copyChannelSuggestionWithEvent(suggestion: SearchSuggestionItem, topMatch: SearchSuggestionItem.Info.TopMatch, currentEvents: Map<String, EpgInfo?>) = suggestion.copy(
            info = topMatch.copy(
                    currentEventTime = currentEvents[topMatch.id]
                            ?.let { it as? EpgInfo.Loaded }
                            ?.let { dateFormat.format(it.event.startAt) + " " + it.event.name }
            )
    )

    /**
     * The BehaviorSubject keeps the latest value, so a call made before interact is subscribed
     * still takes effect.
     */
    fun setVisibility(visible: Boolean) {
        visibilitySubject.onNext(visible)
    }

    fun onQueryChanged(query: String) {
        querySubject.onNext(query)
    }

    companion object {
        /**
         * Server and top-match requests start 700 ms after a query arrives, and a newer query
         * cancels them, so fast typing sends no requests. Their empty startWith values let
         * combineLatest emit local results right away, since it waits for every source to emit
         * once.
         */
        private val QUERY_PROCESSING_DELAY_MS = 700L
    }
}
