/*
 * Shows the tables of one competition as tabs in a pager. The presenter gets the competition id
 * and the table to open first. The view binds the pager, the tabs, the offline label, the loading
 * indicator and a router.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.TournamentTablesScreenPresenter
import com.talnemex.v3.view.TournamentTablesScreenView

/**
 * COMPETITION_TABLES: one tab per tournament table with its matches. Arguments "id" (the
 * competition) and "group_id" (the table to open first).
 */
class TournamentTablesScreenFragment : PageMvpFragment<TournamentTablesScreenPresenter, TournamentTablesScreenView>() {

    override val layoutRes = R.layout.fragment_tournament_tables

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is a fixed string, the same for every competition.
        setTitle(getString(R.string.tournament_table))
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    /**
     * A missing "id" becomes an empty string, while a missing "group_id" stays null, so the
     * presenter is left to choose the first tab.
     */
    override fun createMvpPresenter() =
            TournamentTablesScreenPresenter(arguments?.getString("id").orEmpty(), arguments?.getString("group_id"))

    override fun createMvpView(view: View, activity: FragmentActivity) = TournamentTablesScreenView(
            view.findViewById<ViewPager>(R.id.pager),
            view.findViewById<TabLayout>(R.id.tabs),
            view.findViewById(R.id.offlineLabel),
            view.findViewById(R.id.loadingIndicator),
            RouterImpl(activity)
    )
}
