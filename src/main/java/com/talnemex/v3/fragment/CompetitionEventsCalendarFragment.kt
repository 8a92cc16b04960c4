/*
 * Shows a competition's broadcast calendar. The presenter gets the competition id and any
 * CompetitionCalendarInfo already known. The view, over the pager, tabs, offline label and loading
 * indicator, can replace the toolbar title through the callback passed last.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CompetitionEventsCalendarPresenter
import com.talnemex.v3.view.CompetitionEventsCalendarView

/**
 * COMPETITION_EVENTS: a competition's broadcasts by day. Arguments: "item" (a
 * CompetitionCalendarInfo already known) or "id" (the competition).
 */
class CompetitionEventsCalendarFragment : PageMvpFragment<CompetitionEventsCalendarPresenter, CompetitionEventsCalendarView>() {

    override val layoutRes = R.layout.fragment_competition_events_calendar

    private val info: CompetitionCalendarInfo? get() = arguments?.getSerializable("item") as? CompetitionCalendarInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Until the view sets a title, the known info's title is shown, or the generic matches
        // string when there is no info.
        setTitle(info?.title ?: getString(R.string.matches))
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    /**
     * The id is taken from "item" first, then from "id"; with neither, the presenter gets an empty
     * string.
     */
    override fun createMvpPresenter() =
            CompetitionEventsCalendarPresenter(info?.id ?: arguments?.getString("id").orEmpty(), info)

    override fun createMvpView(view: View, activity: FragmentActivity) = CompetitionEventsCalendarView(
            view.findViewById<ViewPager>(R.id.pager),
            view.findViewById<TabLayout>(R.id.tabs),
            view.findViewById(R.id.offlineLabel),
            view.findViewById(R.id.loadingIndicator),
            RouterImpl(activity)
    ) { setTitle(it) }
}
