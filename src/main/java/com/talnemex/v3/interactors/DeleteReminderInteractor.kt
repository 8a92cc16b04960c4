/*
 * Removes the reminder of a program event; only the event's id is passed to RemindersManager, and
 * its Completable is returned.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Completable

class DeleteReminderInteractor : CompletableInteractor<ProgramEventInfoItem> {
    override fun interact(params: ProgramEventInfoItem): Completable = RemindersManager.deleteReminder(params.id)
}
