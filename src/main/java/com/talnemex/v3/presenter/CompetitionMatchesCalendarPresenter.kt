/*
 * Shows the fixture calendar of one competition. When a view attaches, the presenter subscribes to
 * a state stream and passes each state to the view. The stream comes from the calendar loader for
 * the constructor's competition id, wrapped in the may-offline observer. Reminder toggles are
 * routed by event type to the add or delete interactor.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProgramEventInfoItem
import kotlin.Pair

class CompetitionMatchesCalendarPresenter(competitionId: String) : MvpPresenter<CompetitionMatchesCalendar.View>(), CompetitionMatchesCalendar.Presenter {

    /**
     * States carry a list of day-to-matches pairs. The competition id is fixed at construction, so
     * another competition needs a new presenter.
     */
    private val observeState: ObserveStateMayOfflineInteractor<List<Pair<Day, List<MatchInfoItem>>>, NoParams> =
            ObserveStateMayOfflineInteractor(LoadMatchesCalendarInteractor(competitionId))
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        observeState {
            view?.renderState(it)
        }
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // Only FUTURE and FUTURE_WITH_REMINDER act: the first gains a reminder and the second
        // loses it. Any other type does nothing.
        when (event.type) {
            EventType.FUTURE -> addReminder(event)
            EventType.FUTURE_WITH_REMINDER -> deleteReminder(event)
            else -> {}
        }
    }
}
