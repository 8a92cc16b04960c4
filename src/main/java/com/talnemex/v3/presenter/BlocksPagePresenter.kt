/*
 * Presents a page made of blocks. On attach it streams that page's state to the view, and it turns
 * vote-offer clicks and reminder toggles into actions. The state stream is layered: blocks-page
 * state that includes the vote offer, wrapped by an observer that may go offline, wrapped again by
 * one that reloads when the profile changes.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.VoteStateManager
import com.talnemex.v3.contract.BlocksPage
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.interactors.vote.ObserveVoteOfferInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState

class BlocksPagePresenter(private val page: PageItem) : MvpPresenter<BlocksPage.View>(),
    BlocksPage.Presenter {

    /**
     * The interactor gets a factory lambda for the inner chain instead of an already built
     * instance.
     */
    private val observeState = ReloadWhenProfileChangedInteractor {
        ObserveStateMayOfflineInteractor(ObserveBlocksPageStateInteractor(ObserveVoteOfferInteractor()))
    }

    private val addReminder = AddReminderInteractor()

    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        observeState.invoke(page) {
            view?.renderState(it)
        }
    }

    override fun onPositiveVoteClick(state: VoteOfferState) {
        // Both vote buttons record the choice first, true here and false below, whatever the offer
        // state.
        VoteStateManager.onVoteActionChanged(true)
        // Only STATE_VOTE and STATE_FEEDBACK navigate, and any other state only records the vote
        // action.
        when (state) {
            VoteOfferState.STATE_VOTE -> {
                view?.router?.showRating()
            }
            VoteOfferState.STATE_FEEDBACK -> {
                view?.router?.showFeedback()
            }
            else -> {
            }
        }
    }

    override fun onNegativeVoteClick(state: VoteOfferState) {
        VoteStateManager.onVoteActionChanged(false)
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // FUTURE adds a reminder and FUTURE_WITH_REMINDER deletes it, so repeated clicks toggle.
        // Any other event type is ignored.
        when (event.type) {
            EventType.FUTURE -> {
                addReminder.invoke(event)
            }
            EventType.FUTURE_WITH_REMINDER -> {
                deleteReminder.invoke(event)
            }
            else -> {
            }
        }
    }
}
