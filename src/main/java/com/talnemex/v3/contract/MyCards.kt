/*
 * The saved cards screen: the view shows the cards through a ScreenState, and the presenter
 * deletes one.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.ScreenState

interface MyCards {
    interface View {
        fun showState(state: ScreenState<List<CardItem>>)
    }

    interface Presenter {
        fun deleteCard(card: CardItem)
    }
}
