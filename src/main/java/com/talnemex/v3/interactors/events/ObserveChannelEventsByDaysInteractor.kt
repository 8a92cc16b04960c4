/*
 * Builds the per-day event lists of one channel's program guide. The span covers some days back,
 * taken from the channel's catchup period, and a fixed number of days ahead, taken from resources.
 * Channel details come from the cache, and the whole span is loaded once through EventsManager.
 * The events are then grouped by the day they start in and turned into display items using the NTP
 * time at mapping.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedChannelDetailsCache
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ProgramEventItem

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Single

class ObserveChannelEventsByDaysInteractor : SingleInteractor<List<EventsByDay>, String> {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: String): Single<List<EventsByDay>> {
        return LastLoadedChannelDetailsCache.get(params)
            .flatMap { channel ->
                val resources = TvApplication.getInstance().resources
                val today = Day.fromTime(Date(ntp.currentTimeMillis))
                val daysAhead = resources.getInteger(R.integer.epg_page_days_forward)
                // The catchup period is used as whole days only when it falls in 1..21; when it is
                // absent or out of range, the resource default applies. For example, 7 days gives
                // daysBack 7, while 30 days falls back to the default.
                val daysBack = channel.info.catchupPeriod
                    ?.toTimeInterval(TimeUnit.DAYS)
                    ?.toInt()
                    ?.takeIf { validChannelGuideDaysBackwardInterval.contains(it) }
                    ?: resources.getInteger(R.integer.epg_page_days_backward)
                // Both ends are inclusive, so 7 days back and 2 ahead give 10 days.
                val daysRange = today.copyWithDaysOffset(-daysBack)..today.copyWithDaysOffset(daysAhead)
                EventsManager.getOrLoadEventsByInterval(
                    channelId = channel.id,
                    from = daysRange.start.startAt,
                    to = daysRange.endInclusive.endAt
                ).map { events ->
                    val now = Date(ntp.currentTimeMillis)
                    // Each event is listed under the day whose [startAt, endAt) holds its start,
                    // so an event crossing midnight appears only on its first day. A day with no
                    // events still gets an entry with an empty list.
                    daysRange.map { day ->
                        EventsByDay(day, events.filter { it.startAt >= day.startAt && it.startAt < day.endAt }
                                .map { ProgramEventItem.fromRaw(it, channel.info, now) })
                    }
                }
            }
    }

    companion object {
        // Catchup periods outside this range fall back to the default days backward
        private val validChannelGuideDaysBackwardInterval = 1..21
    }
}
