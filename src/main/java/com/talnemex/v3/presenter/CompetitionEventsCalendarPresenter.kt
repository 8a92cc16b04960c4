/*
 * Renders a competition's calendar info through the same wrapper chain, subscribing on view attach
 * and handing each state to the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CompetitionEventsCalendar
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionCalendarInfoInteractor
import com.talnemex.v3.items.CompetitionCalendarInfo

class CompetitionEventsCalendarPresenter(val competitionId: String,
                                         val info: CompetitionCalendarInfo? = null)
    : MvpPresenter<CompetitionEventsCalendar.View>(), CompetitionEventsCalendar.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        observeState {
            view?.renderState(it)
        }
    }

    /**
     * info, null by default, goes to ObserveStateWithInitialLoadingInteractor as its second
     * argument, next to the fetch interactor for competitionId.
     */
    private val observeState = ObserveStateMayOfflineInteractor(
            interactor = ObserveStateWithInitialLoadingInteractor(GetCompetitionCalendarInfoInteractor(competitionId), info)
    )
}
