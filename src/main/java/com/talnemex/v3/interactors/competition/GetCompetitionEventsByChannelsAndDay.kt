/*
 * Loads the events of each channel for a time window through EventsManager, keeps those of one
 * competition and merges all channels into one list sorted by start. interact asks for a single
 * day and then filters by start time; GetCompetitionEventsCalendarInteractor calls
 * loadCompetitionEvents for its whole day range.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import rx.Single
import rx.functions.FuncN
import java.util.Date

/**
 * The broadcasts of the competition that start on [day] on its [channels], in start order.
 */
class GetCompetitionEventsByChannelsAndDay(
        private val day: Day,
        private val competitionId: String,
        private val channels: List<ShortChannelItem>
) : SingleInteractor<List<ProgramEventItem>, NoParams> {

    /**
     * Keeps an event starting exactly at day.startAt and drops one starting at day.endAt; events
     * returned for the window that began earlier are removed here.
     */
    override fun interact(params: NoParams): Single<List<ProgramEventItem>> =
            loadCompetitionEvents(competitionId, channels, day.startAt, day.endAt)
                    .map { events -> events.filter { !it.startAt.before(day.startAt) && it.startAt.before(day.endAt) } }

    companion object {
        /** The competition's events on the channels between [from] and [to]. */
        internal fun loadCompetitionEvents(competitionId: String, channels: List<ShortChannelItem>, from: Date, to: Date): Single<List<ProgramEventItem>> {
            // With no channels, no request is made and the result is an empty list.
            if (channels.isEmpty()) return Single.just(emptyList())
            val ntp = Ntp.getInstance(TvApplication.getInstance())
            // One load per channel, all combined by the zip; each list of events is converted with
            // the network time read when that result arrives.
            val loads = channels.map { channel ->
                EventsManager.getOrLoadEventsByInterval(channel.id, from, to).map { raws ->
                    val now = Date(ntp.currentTimeMillis)
                    raws.filter { it.competitionId == competitionId }
                            .map { ProgramEventItem.fromRaw(it, channel, now) }
                }
            }
            // FuncN gets untyped results, so each is cast to a list and filtered to
            // ProgramEventItem. A failure of any channel's load fails the whole result.
            return Single.zip(loads, FuncN { results ->
                results.flatMap { (it as List<*>).filterIsInstance<ProgramEventItem>() }.sortedBy { it.startAt }
            })
        }
    }
}
