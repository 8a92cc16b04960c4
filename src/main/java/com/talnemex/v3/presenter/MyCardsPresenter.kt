/*
 * Backs the saved-cards screen. After the view attaches, it pushes each screen state derived from
 * the card stream to the view. Card deletion goes to an interactor and never touches the view
 * directly.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.interactors.cards.DeleteCardInteractor
import com.talnemex.v3.interactors.cards.ObserveMyCardsInteractor
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.items.CardItem

class MyCardsPresenter : MvpPresenter<MyCards.View>(), MyCards.Presenter {

    private val delete = DeleteCardInteractor()
    private val observeScreen = ObserveScreenStateInteractor(ObserveMyCardsInteractor())

    override fun onViewAttached() {
        super.onViewAttached()

        observeScreen { view?.showState(it) }
    }

    override fun deleteCard(card: CardItem) {
        delete(card)
    }

}
