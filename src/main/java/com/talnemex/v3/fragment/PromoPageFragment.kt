package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoPagePresenter
import com.talnemex.v3.view.PromoPageView

/**
 * The promo page: banners, the vote offer, favorites and continue watching, then the page's
 * collections. The page is the PageItem "item", or its id is "id".
 */
class PromoPageFragment : PageMvpFragment<PromoPagePresenter, PromoPageView>() {

    override val layoutRes = R.layout.fragment_simple_list

    private val pageItem: PageItem?
        get() = arguments?.getSerializable("item") as? PageItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(pageItem?.name)
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter() = PromoPagePresenter(pageItem?.id ?: arguments?.getString("id").orEmpty())

    override fun createMvpView(view: View, activity: FragmentActivity) = PromoPageView(
        view.findViewById<RecyclerView>(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity)
    )
}
