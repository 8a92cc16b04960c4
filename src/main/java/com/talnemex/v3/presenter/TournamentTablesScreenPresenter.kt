/*
 * Presents tournament tables for one competition. On attach it restores the remembered group
 * selection into the view, then streams page lists from an interactor built to keep working
 * offline. The group the user last picked is kept so that a later reattach reselects it.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.contract.TournamentTablesScreen
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.competition.ObserveTournamentTablesScreenState
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem

class TournamentTablesScreenPresenter(competitionId: String, private var defaultGroupId: String?) :
    MvpPresenter<TournamentTablesScreen.View>(),
    TournamentTablesScreen.Presenter {
    private val observeState: ObserveStateMayOfflineInteractor<List<TournamentTablesScreen.Page>, NoParams>
            = ObserveStateMayOfflineInteractor(ObserveTournamentTablesScreenState(competitionId))
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onGroupSelected(groupId: String) {
        defaultGroupId = groupId
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // Only future events are toggled: one without a reminder gets one, one with a reminder
        // loses it, and other types are ignored.
        when (event.type) {
            EventType.FUTURE -> addReminder(event)
            EventType.FUTURE_WITH_REMINDER -> deleteReminder(event)
            else -> {}
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // The default group is set before observing starts, so the view has it when the first
        // state renders. Nothing is set while it is null.
        defaultGroupId?.let { view?.setDefaultSelectedGroupId(it) }
        observeState { view?.renderState(it) }
    }
}
