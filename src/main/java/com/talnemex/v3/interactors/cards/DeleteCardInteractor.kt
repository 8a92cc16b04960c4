/*
 * Deletes a payment method on the server by the card's id; only after success does it tell
 * ObserveMyCardsInteractor to load the cards again.
 */
package com.talnemex.v3.interactors.cards

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.CardItem
import rx.Completable

class DeleteCardInteractor : CompletableInteractor<CardItem> {
    override fun interact(params: CardItem): Completable =
            ApiSubscriptions().deletePaymentMethod(params.id).toCompletable()
                    .doOnCompleted { ObserveMyCardsInteractor.onCardsChanged() }
}
