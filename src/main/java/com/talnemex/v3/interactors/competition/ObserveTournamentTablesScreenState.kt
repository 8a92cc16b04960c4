/*
 * Emits a loading state, then loads the competition and all its matches at the same time and
 * builds one page per tournament table. Each emission of ItemsUpdater, which carries the matches
 * with current reminder marks, rebuilds every page; a newer emission of the loaded pair replaces
 * the earlier updater stream through switchMap.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.TournamentTablesScreen
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.interactors.matches.GetMatchesInteractor
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable
import rx.Single

/**
 * One page per tournament table of the competition, with the matches of the table's group; the
 * reminder marks of the matches follow the reminders.
 */
class ObserveTournamentTablesScreenState(private val competitionId: String) :
        ObservableInteractor<MayOfflineOrLoading<List<TournamentTablesScreen.Page>>, NoParams> {
    private val getCompetition = GetCompetitionByIdInteractor()
    private val getMatches = GetMatchesInteractor()
    /**
     * Created with refreshFavorites off; its emissions drive every rebuild of the pages.
     */
    private val itemsUpdater = ItemsUpdater(refreshFavorites = false)

    /**
     * Each page takes the matches whose groupId equals its table's, sorted by start; a match whose
     * group matches no table is on no page. A failed load reaches the subscriber as an error, not
     * as an offline state.
     */
    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<List<TournamentTablesScreen.Page>>> =
            Single.zip(getCompetition.interact(competitionId), GetMatchesInteractor.loadAll(getMatches, MatchesParams(competitionId))) { competition, matches ->
                competition to matches
            }
                    .toObservable()
                    .switchMap { (competition, matches) ->
                        itemsUpdater.updateItems(matches).map { updated ->
                            MayOfflineOrLoading.content(competition.tables.map { table ->
                                TournamentTablesScreen.Page(table, updated.filter { it.groupId == table.groupId }.sortedBy { it.startAt })
                            })
                        }
                    }
                    .startWith(MayOfflineOrLoading.loading<List<TournamentTablesScreen.Page>>())
}
