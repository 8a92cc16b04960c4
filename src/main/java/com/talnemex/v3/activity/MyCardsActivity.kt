/*
 * Lists the user's cards: MyCardsPresenter with a MyCardsView over a loading indicator, the
 * no-internet and no-cards stubs, and the RecyclerView.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.presenter.MyCardsPresenter
import com.talnemex.v3.view.MyCardsView

class MyCardsActivity : MvpActivity<MyCardsPresenter, MyCards.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.my_cards)
    }

    override fun createMvpPresenter() = MyCardsPresenter()

    override fun createMvpView(): MyCards.View {
        // The layout is set before the lookups below so that each id resolves to a view of this
        // screen.
        setContentView(R.layout.activity_my_cards)
        return MyCardsView(
                findViewById<View>(R.id.loadingIndicator),
                findViewById<View>(R.id.noInternetStub),
                findViewById<View>(R.id.noCardsStub),
                findViewById<RecyclerView>(R.id.list)
        )
    }
}
