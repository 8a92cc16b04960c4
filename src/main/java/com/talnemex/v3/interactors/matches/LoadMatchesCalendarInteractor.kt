/*
 * Loads all of a competition's matches, lets ItemsUpdater keep them current, and regroups each
 * updated list into days. The loading state is emitted first, and each later list from the updater
 * gives a new content value, so the marks change without reloading the matches. A failure in
 * loadAll ends the stream with an error.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable

/**
 * A competition's matches grouped by the day they start, days in order; the reminder marks follow
 * the reminders.
 */
class LoadMatchesCalendarInteractor(private val competitionId: String) :
        ObservableInteractor<MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>, NoParams> {
    private val getMatches = GetMatchesInteractor()
    /**
     * With refreshFavorites = false, only the other marks on the matches are updated, not favorite
     * marks.
     */
    private val itemsUpdater = ItemsUpdater(refreshFavorites = false)

    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>> =
            GetMatchesInteractor.loadAll(getMatches, MatchesParams(competitionId))
                    .toObservable()
                    .switchMap { itemsUpdater.updateItems(it) }
                    .map { matches ->
                        MayOfflineOrLoading.content(matches
                                .sortedBy { it.startAt }
                                .groupBy { Day.fromTime(it.startAt) }
                                .toList()
                                .sortedBy { it.first })
                    }
                    .startWith(MayOfflineOrLoading.loading<List<Pair<Day, List<MatchInfoItem>>>>())
}
