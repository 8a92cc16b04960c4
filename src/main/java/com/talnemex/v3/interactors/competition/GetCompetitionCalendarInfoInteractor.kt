/*
 * Builds a competition's calendar header by loading the competition and its broadcasting channels
 * at the same time, then adding a range of days around today. infoOf is also used by
 * GetCompetitionEventsCalendarInteractor, so both screens use the same days.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.CompetitionItem
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ShortChannelItem
import rx.Single

/**
 * The calendar of a competition's broadcasts: the channels of its matches and the days from
 * [GetCompetitionEventsCalendarInteractor.DaysLimit] back to ahead of today.
 */
class GetCompetitionCalendarInfoInteractor(
        private val competitionId: String,
        private val daysLimit: GetCompetitionEventsCalendarInteractor.DaysLimit = GetCompetitionEventsCalendarInteractor.DaysLimit.default()
) : SingleInteractor<CompetitionCalendarInfo, NoParams> {
    private val getCompetition = GetCompetitionByIdInteractor()

    /**
     * Single.zip fails as soon as either load fails.
     */
    override fun interact(params: NoParams): Single<CompetitionCalendarInfo> =
            Single.zip(getCompetition.interact(competitionId), CompetitionChannelsLoader.load(competitionId)) { competition, channels ->
                infoOf(competition, channels, daysLimit)
            }

    companion object {
        /**
         * backward is subtracted from today and forward added, so backward 3 and forward 7 give
         * days from three before today to seven after.
         */
        internal fun infoOf(competition: CompetitionItem, channels: List<ShortChannelItem>, daysLimit: GetCompetitionEventsCalendarInteractor.DaysLimit): CompetitionCalendarInfo {
            // Taken on each call rather than when the interactor is built, so an instance kept for
            // a long time follows the current date.
            val today = Day.today()
            return CompetitionCalendarInfo(
                    id = competition.id,
                    title = competition.name,
                    channels = channels,
                    days = (today.copyWithDaysOffset(-daysLimit.backward)..today.copyWithDaysOffset(daysLimit.forward)).toList()
            )
        }
    }
}
