/*
 * Emits the account's payment methods of type CardItem.TYPE_CARD, reloading them from the server
 * whenever a deletion reports a change.
 */
package com.talnemex.v3.interactors.cards

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.CardItem
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The cards bound to the account, loaded again after one was deleted.
 */
class ObserveMyCardsInteractor : ObservableInteractor<List<CardItem>, NoParams> {
    /**
     * startWith(Unit) makes the first load run on subscription; switchMap drops a load still
     * running when a newer change arrives.
     */
    override fun interact(params: NoParams): Observable<List<CardItem>> =
            cardsChanged.startWith(Unit).switchMap {
                ApiSubscriptions().paymentMethods.map { response ->
                    response.data.orEmpty()
                            .filter { it.type == CardItem.TYPE_CARD }
                            .map { CardItem.fromData(it) }
                }
            }

    companion object {
        /**
         * One subject shared by every instance and subscriber; a PublishSubject keeps no value, so
         * a change signalled while nothing is subscribed is lost.
         */
        private val cardsChanged = PublishSubject.create<Unit>()

        internal fun onCardsChanged() {
            cardsChanged.onNext(Unit)
        }
    }
}
