/*
 * Presents a promo page: a child list presenter shows items from a combined page-state interactor.
 * This presenter keeps the banner and vote-offer interactors it builds, so it can forward banner
 * scrolling to them. It also handles vote-offer taps.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.VoteStateManager
import com.talnemex.v3.contract.PromoPage
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.promo.ObserveBannersForPageInteractor
import com.talnemex.v3.interactors.promo.ObservePromoPageStateInteractor
import com.talnemex.v3.interactors.vote.ObserveVoteOfferInteractor
import com.talnemex.v3.items.VoteOfferState

class PromoPagePresenter(pageId: String) : MvpPresenter<PromoPage.View>(), PromoPage.Presenter {
    private var observeBanners: ObserveBannersForPageInteractor? = null
    private var observeVoteOffer: ObserveVoteOfferInteractor? = null
    private val listPresenter = bindChildTo(ItemsListPresenter()) { it.itemsListView }.apply {
        // The lambda builds new banner and vote-offer interactors each time it runs and overwrites
        // the fields, so scroll events reach only the latest banner interactor.
        setListItemsStateInteractor(ReloadWhenProfileChangedInteractor {
            val interactor = ObserveBannersForPageInteractor(pageId).also {
                observeBanners = it
            }
            val offerInteractor = ObserveVoteOfferInteractor().also {
                observeVoteOffer = it
            }

            ObservePromoPageStateInteractor(pageId, interactor, offerInteractor)
        })
    }

    /**
     * Does nothing while observeBanners is still null, before the list's interactor factory has
     * first run.
     */
    override fun onBannersScrolledTo(position: Int) {
        observeBanners?.onBannersScrollTo(position)
    }

    override fun onPositiveVoteClick(state: VoteOfferState) {
        // The action is recorded as positive for any state; only STATE_VOTE and STATE_FEEDBACK
        // then open a screen.
        VoteStateManager.onVoteActionChanged(true)
        when (state) {
            VoteOfferState.STATE_VOTE -> view?.showRating()
            VoteOfferState.STATE_FEEDBACK -> view?.showFeedback()
            else -> Unit // do nothing
        }
    }

    override fun onNegativeVoteClick(state: VoteOfferState) {
        // Records a negative action only; the state argument is ignored.
        VoteStateManager.onVoteActionChanged(false)
    }
}
