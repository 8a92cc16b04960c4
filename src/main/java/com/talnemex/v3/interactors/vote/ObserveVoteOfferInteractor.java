package com.talnemex.v3.interactors.vote;

import com.talnemex.mvp.interactors.NoParams;
import com.talnemex.mvp.interactors.ObservableInteractor;
import com.talnemex.utils.VoteStateManager;
import com.talnemex.v3.items.VoteOfferItem;

import rx.Observable;

/**
 * The offer to vote for the app: an item while an offer is shown, null while none is.
 */
public class ObserveVoteOfferInteractor implements ObservableInteractor<VoteOfferItem, NoParams> {
    @Override
    public Observable<VoteOfferItem> interact(NoParams params) {
        return VoteStateManager.INSTANCE.observeState();
    }
}
