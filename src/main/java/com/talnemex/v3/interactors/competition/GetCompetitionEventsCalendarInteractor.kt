/*
 * Loads a competition and its channels, builds the calendar days, then loads the competition's
 * events on all channels over the whole day range in one call. The days come from
 * GetCompetitionCalendarInfoInteractor.infoOf and the events from
 * GetCompetitionEventsByChannelsAndDay.loadCompetitionEvents.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import rx.Single

/**
 * A competition's broadcasts from [daysLimit] days back to days ahead, for the calendar block.
 */
class GetCompetitionEventsCalendarInteractor(private val daysLimit: DaysLimit) : SingleInteractor<CompetitionEventsCalendarItem, String> {
    private val getCompetition = GetCompetitionByIdInteractor()

    /** How many days before and after today the calendar covers. */
    data class DaysLimit(val forward: Int, val backward: Int) {
        companion object {
            /**
             * Both limits are read from integer resources through the application instance.
             */
            fun default(): DaysLimit = TvApplication.getInstance().resources.let {
                DaysLimit(forward = it.getInteger(R.integer.epg_page_days_forward), backward = it.getInteger(R.integer.epg_page_days_backward))
            }
        }
    }

    override fun interact(params: String): Single<CompetitionEventsCalendarItem> =
            Single.zip(getCompetition.interact(params), CompetitionChannelsLoader.load(params)) { competition, channels ->
                GetCompetitionCalendarInfoInteractor.infoOf(competition, channels, daysLimit)
            }.flatMap { info ->
                val from = info.days.first().startAt
                // The window runs from the start of the first day to the end of the last; first()
                // and last() throw if days is empty.
                val to = info.days.last().endAt
                // No filter by start time is applied here, unlike
                // GetCompetitionEventsByChannelsAndDay.interact.
                GetCompetitionEventsByChannelsAndDay.loadCompetitionEvents(info.id, info.channels, from, to)
                        .map { CompetitionEventsCalendarItem(info, info.days, it) }
            }
}
