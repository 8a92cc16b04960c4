/*
 * Pages through all matches of a competition, gathers the channel of each match's event and drops
 * repeated ids, keeping first occurrences. The pages are requested one after another, since each
 * request is built from the previous page's next params; matches without an event or channel are
 * skipped.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.api.Api
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.PeriodItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable
import rx.Single

/**
 * The channels that broadcast a competition: those of its matches' broadcasts, in the order they
 * first appear.
 */
internal object CompetitionChannelsLoader {

    fun load(competitionId: String): Single<List<ShortChannelItem>> =
            loadPages(MatchesParams(competitionId))
                    .flatMapIterable { it }
                    .toList()
                    .map { channels -> channels.distinctBy { it.id } }
                    .toSingle()

    private fun loadPages(params: MatchesParams): Observable<List<ShortChannelItem>> =
            Api().getMatches(params).toObservable().concatMap { chunk ->
                val channels = Observable.just(chunk.items.mapNotNull { it.event?.channel?.let(::toChannel) })
                // Paging stops at the first empty page even when next params are still given, so a
                // run of empty pages can't keep requesting forever.
                val next = chunk.nextChunkParams?.takeIf { chunk.items.isNotEmpty() }
                if (next == null) channels else channels.concatWith(loadPages(next))
            }

    /**
     * Built with no favorite, preview or marker; the catch-up period is set only when availability
     * is present and marked available.
     */
    private fun toChannel(channel: ShortEventDto.Channel) = ShortChannelItem(
            id = channel.id,
            name = channel.name.orEmpty(),
            favorite = false,
            icon = Image.logo(channel.images),
            preview = null,
            catchupPeriod = channel.catchupAvailability?.takeIf { it.available }?.period?.let(PeriodItem.Companion::fromDto),
            marker = null
    )
}
