/*
 * Builds serializable playback descriptors for movies, channels, series episodes and channel
 * catch-up events. The three DTO factories all pass through one private builder. It derives the
 * platforms, the free flag, the allowed DRMs and the inappropriate-content flag, and wraps
 * identity and display fields in a PlayableContent. Catch-up entries are built from the channel's
 * existing info instead, with content describing the event swapped in.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.dto.CertificationRatingDto
import com.talnemex.v3.dto.ChannelDetailsDto
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.dto.StreamInfoDto
import java.io.Serializable
import java.util.Locale

/**
 * idsForProducts defaults to the content's own id, but for episodes it holds the series and season
 * ids. idsForIrrelevantProducts is empty except for episodes, where it holds every season id of
 * the series.
 */
data class PlayableContentInfo(
    val platforms: List<String>,
    val free: Boolean,
    val content: PlayableContent,
    val mayBeInappropriate: Boolean,
    val idsForProducts: List<String>,
    val idsForIrrelevantProducts: List<String>
) : Serializable {
    companion object {
        /**
         * Returns null when the channel has no playable info or the event is not a catch-up.
         * Otherwise it keeps the channel's platforms, free flag, product ids and rating flag. The
         * new content uses the event id as both id and slug, the event name as title, the channel
         * name as subtitle, the channel's logo and DRMs, and the channel id as parent.
         */
        fun fromChannelEvent(
            channelDetails: ChannelDetailsItem,
            event: ProgramEventItem
        ): PlayableContentInfo? = channelDetails.playableInfo
            ?.takeIf { event.type == EventType.CATCHUP }
            ?.let { playableInfo ->
                playableInfo.copy(
                    content = PlayableContent(
                        id = event.id,
                        slug = event.id,
                        type = PlayableContent.Type.CATCHUP,
                        allowedDrms = playableInfo.content.allowedDrms,
                        logo = channelDetails.info.logo,
                        preview = event.preview,
                        title = event.name,
                        subtitle = channelDetails.info.name,
                        parentId = channelDetails.id
                    )
                )
            }

        fun fromMovieDto(dto: MovieDetailsDto) = fromDto(
            streamInfo = dto.streamInfo,
            distribution = dto.distribution,
            id = dto.id,
            slug = dto.slug,
            type = PlayableContent.Type.MOVIE,
            certificationRatings = dto.certificationRatings,
            title = dto.name,
            preview = Image.poster(dto.images)
        )

        /**
         * Channels pass no certification ratings, so mayBeInappropriate is always false here.
         */
        fun fromChannelDto(dto: ChannelDetailsDto) = fromDto(
            streamInfo = dto.streamInfo,
            distribution = dto.distribution,
            id = dto.id,
            slug = dto.slug,
            type = PlayableContent.Type.CHANNEL,
            certificationRatings = null,
            title = dto.name,
            logo = Image.logo(dto.images),
            preview = Image.livePreview(dto.preview),
            dvbPosition = dto.dvbPosition
        )

        /**
         * The slug joins the series slug with two-digit season and episode numbers: series slug
         * "show", season 1, episode 5 gives "show/S01E05". The preview falls back to the series
         * poster when the episode has no preview image.
         */
        fun fromEpisodeDto(
            seriesDto: SeriesDetailsDto,
            episodeDto: EpisodeDto,
            seasonDto: SeasonDto
        ) = fromDto(
            streamInfo = episodeDto.streamInfo,
            distribution = episodeDto.distribution,
            id = episodeDto.id,
            slug = String.format(Locale.getDefault(), "%s/S%02dE%02d", seriesDto.slug, seasonDto.number, episodeDto.number),
            type = PlayableContent.Type.EPISODE,
            certificationRatings = seriesDto.certificationRatings,
            title = seriesDto.name,
            subtitle = TvApplication.getInstance().getString(R.string.season_and_episode_format, seasonDto.number.toString(), episodeDto.number.toString()),
            idsForProducts = listOfNotNull(seriesDto.id, seasonDto.id),
            idsForIrrelevantProducts = seriesDto.seasons.map { it.id },
            preview = Image.preview(episodeDto.images) ?: Image.poster(seriesDto.images),
            parentId = seriesDto.id
        )

        /**
         * Missing stream info yields platforms ["android"] and no DRMs. Free is true only when
         * distribution equals "free". mayBeInappropriate is true if any rating flag is true, and
         * false for null or empty ratings.
         */
        private fun fromDto(
            streamInfo: StreamInfoDto?,
            distribution: String?,
            id: String,
            slug: String,
            type: PlayableContent.Type,
            certificationRatings: List<CertificationRatingDto>?,
            idsForProducts: List<String> = listOf(id),
            idsForIrrelevantProducts: List<String> = emptyList(),
            title: String? = null,
            subtitle: String? = null,
            preview: Image? = null,
            logo: Image? = null,
            parentId: String? = null,
            dvbPosition: Int? = null
        ) = PlayableContentInfo(
            platforms = streamInfo?.platforms ?: listOf("android"),
            free = distribution == "free",
            content = PlayableContent(
                id = id,
                slug = slug,
                type = type,
                allowedDrms = streamInfo?.drms ?: emptyList(),
                logo = logo,
                preview = preview,
                title = title,
                subtitle = subtitle,
                parentId = parentId,
                dvbPosition = dvbPosition
            ),
            mayBeInappropriate = certificationRatings?.any { it.mayBeInappropriate == true } ?: false,
            idsForProducts = idsForProducts,
            idsForIrrelevantProducts = idsForIrrelevantProducts
        )
    }
}
