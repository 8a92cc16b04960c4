/*
 * Shows a competition's matches, one tab per day. The presenter is built from the "id" argument
 * alone, and the view over the pager, tabs, offline label and loading indicator.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CompetitionMatchesCalendarPresenter
import com.talnemex.v3.view.CompetitionMatchesCalendarView

/**
 * COMPETITION_MATCHES: a competition's matches, one tab per day. Argument "id": the competition.
 */
class CompetitionMatchesCalendarFragment : PageMvpFragment<CompetitionMatchesCalendarPresenter, CompetitionMatchesCalendarView>() {

    override val layoutRes = R.layout.fragment_competition_matches_calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is always the generic matches string, and no callback lets the view change it.
        setTitle(getString(R.string.matches))
        // The back button stays visible unless "hide_back" is true.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    /**
     * A missing "id" gives the presenter an empty string.
     */
    override fun createMvpPresenter() = CompetitionMatchesCalendarPresenter(arguments?.getString("id").orEmpty())

    override fun createMvpView(view: View, activity: FragmentActivity) = CompetitionMatchesCalendarView(
            view.findViewById<ViewPager>(R.id.pager),
            view.findViewById<TabLayout>(R.id.tabs),
            view.findViewById(R.id.offlineLabel),
            view.findViewById(R.id.loadingIndicator),
            RouterImpl(activity)
    )
}
