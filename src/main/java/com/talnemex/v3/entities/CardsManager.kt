package com.talnemex.v3.entities

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.items.CardItem
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The bank cards bound to the account; paying with a new card binds it, so they are loaded again
 * after such a payment.
 */
object CardsManager {
    private val cardsChanged = PublishSubject.create<Unit>()

    fun observeBoundCards(): Observable<List<CardItem>> =
            cardsChanged.startWith(Unit).switchMap {
                ApiSubscriptions().paymentMethods.map { response ->
                    response.data.orEmpty()
                            .filter { it.type == CardItem.TYPE_CARD }
                            .map { CardItem.fromData(it) }
                }
            }

    fun onNewCardPaymentCompleted() {
        cardsChanged.onNext(Unit)
    }
}
