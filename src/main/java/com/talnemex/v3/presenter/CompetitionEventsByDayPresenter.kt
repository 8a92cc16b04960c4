/*
 * Renders competition events for one day across the given channels. On view attach it subscribes
 * through a chain of wrapped interactors and hands each state to the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CompetitionEventsByDay
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionEventsByChannelsAndDay
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ShortChannelItem

class CompetitionEventsByDayPresenter(private val day: Day,
                                      private val competitionId: String,
                                      private val channels: List<ShortChannelItem>)
    : MvpPresenter<CompetitionEventsByDay.View>(), CompetitionEventsByDay.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        observeState {
            view?.renderState(it)
        }
    }

    /**
     * Built at construction: GetCompetitionEventsByChannelsAndDay is wrapped by
     * ObserveStateWithInitialLoadingInteractor, which is wrapped by
     * ObserveStateMayOfflineInteractor, and that outer interactor receives the render callback.
     */
    private val observeState = ObserveStateMayOfflineInteractor(
            interactor = ObserveStateWithInitialLoadingInteractor(GetCompetitionEventsByChannelsAndDay(day, competitionId, channels))
    )
}
