/*
 * Builds match items for display from match DTOs. The three-argument fromDto first finds the
 * catch-up blackout intervals for the event's channel, builds the event item with them and the
 * current time, then passes it to the two-argument factory. The list and details factories map
 * fields the same way. Group names resolve through a stage-to-string table, and the banner falls
 * back to the event preview.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.MatchDetailsDto
import com.talnemex.v3.dto.MatchDto
import java.util.Date

data class MatchInfoItem(
    override val id: String,
    val startAt: Date,
    val firstCompetitor: MatchCompetitorItem?,
    val secondCompetitor: MatchCompetitorItem?,
    val groupName: String,
    val groupId: String,
    val stadiumName: String,
    val cityName: String,
    val title: String,
    val event: ProgramEventInfoItem?,
    val banner: Image?
) : WithId {
    companion object {
        /**
         * An event with no channel, no channel id or no entry in the map gets an empty blackout
         * list, so its event item is still built.
         */
        fun fromDto(dto: MatchDto, catchupBlackoutIntervalsByChannelId: Map<String, List<Interval>>, now: Date): MatchInfoItem {
            return fromDto(
                dto,
                dto.event?.let { event ->
                    val blackoutIntervals = event.channel?.id?.let { catchupBlackoutIntervalsByChannelId[it] }.orEmpty()
                    ProgramEventInfoItem.fromShortDto(
                        event,
                        blackoutIntervals,
                        now
                    )
                }
            )
        }
        /**
         * Competitors are taken by position, index 0 as first and 1 as second. A null or too-short
         * list passes null, along with the shared results, to MatchCompetitorItem.fromDto.
         */
        fun fromDto(dto: MatchDto, event: ProgramEventInfoItem?) = MatchInfoItem(
            id = dto.id,
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            groupId = dto.group.id,
            groupName = dto.group.title ?: dto.group.uid?.let {
                // The group name uses the group's own title first, then the localized stage string
                // for a known uid, then an empty string. For example, uid "final" with no title
                // gives the R.string.label_final text, and an unknown uid gives "".
                stageIdToTitleRes[it]
            }?.let {
                TvApplication.getInstance().getString(it)
            }.orEmpty(),
            stadiumName = dto.stadium?.title.orEmpty(),
            cityName = dto.stadium?.city.orEmpty(),
            title = dto.title.orEmpty(),
            event = event,
            banner = Image.banner(dto.images) ?: event?.preview
        )

        /**
         * Maps fields exactly like the MatchDto factory, so the two stay in step only by repeating
         * the same code.
         */
        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?) = MatchInfoItem(
            id = dto.id,
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            groupId = dto.group.id,
            groupName = dto.group.title ?: dto.group.uid?.let {
                stageIdToTitleRes[it]
            }?.let {
                TvApplication.getInstance().getString(it)
            }.orEmpty(),
            stadiumName = dto.stadium?.title.orEmpty(),
            cityName = dto.stadium?.city.orEmpty(),
            title = dto.title.orEmpty(),
            event = event,
            banner = Image.banner(dto.images) ?: event?.preview
        )

        // Localized stage names, used when the group has no title of its own
        private val stageIdToTitleRes = mapOf(
            "round_of_16" to R.string.round_of_16,
            "quarter_finals" to R.string.quarter_finals,
            "semi_finals" to R.string.semi_finals,
            "third_place_match" to R.string.third_place_match,
            "final" to R.string.label_final
        )
    }
}
