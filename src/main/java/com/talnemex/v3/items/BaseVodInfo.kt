/*
 * Flattens a movie or series detail DTO into one immutable model for a video-on-demand detail
 * view. The two companion factories apply the same field-by-field rules and differ only in the
 * share message and the duration. Null lists become empty lists, blank studio names are dropped,
 * and a production year that is not positive becomes null. The class holds no shared state, and
 * each factory call builds a new instance from its DTO alone.
 */
package com.talnemex.v3.items

import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.CastMemberDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.RatingDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.utils.ContentSharingHelper
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * originalName is an empty string, not null, when the DTO's original name equals the display name.
 * durationInMinutes is 0 for series and for movies without a duration. share holds the message
 * text built by ContentSharingHelper.
 */
data class BaseVodInfo(
    val id: String,
    val name: String,
    val description: String,
    val actors: List<String>,
    val directors: List<String>,
    val writers: List<String>,
    val ageRestrictionTag: String?,
    val countries: List<String>,
    val genres: List<String>,
    val language: String?,
    val preview: Image?,
    val poster: Image?,
    val banner: Image?,
    val originalName: String,
    val productionYear: Int?,
    val imdbRating: Float?,
    val kinopoiskRating: Float?,
    val releaseDate: Date?,
    val slug: String,
    val trailer: TrailerItem?,
    val catalogName: String?,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val marker: Marker?,
    val studios: List<String>,
    val share: String,
    val durationInMinutes: Int
) {
    /**
     * Holds the only mapping paths from DTOs, so a rule changed in one factory usually has to be
     * changed in the other too.
     */
    companion object {
        /**
         * ageRestrictionTag takes the first certification whose mayBeInappropriate is exactly
         * true. studioLogo comes from the first studio only. marker uses plain let rather than
         * ?.let, so when markers is null or empty the lookup still runs with a null key. Duration
         * is truncated by TimeUnit, so 5399 seconds becomes 89 minutes, and a missing duration
         * gives 0. A productionYear of 0 maps to null.
         */
        fun fromMovieDto(dto: MovieDetailsDto): BaseVodInfo =
            BaseVodInfo(
                id = dto.id,
                name = dto.name,
                description = dto.description,
                actors = CastMemberDto.actors(dto.castMembers),
                directors = CastMemberDto.directors(dto.castMembers),
                writers = CastMemberDto.writers(dto.castMembers),
                ageRestrictionTag = dto.certificationRatings?.find { it.mayBeInappropriate == true }?.tag,
                countries = dto.countries?.map { it.name } ?: emptyList(),
                genres = dto.genres?.map { it.name } ?: emptyList(),
                slug = dto.slug,
                trailer = dto.trailer?.let { TrailerItem.fromDto(it) },
                catalogName = dto.catalog?.name,
                language = dto.language?.name,
                preview = Image.preview(dto.images),
                poster = Image.poster(dto.images),
                banner = Image.banner(dto.images),
                catalogLogo = Image.logo(dto.catalog?.images),
                studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
                marker = dto.markers?.firstOrNull().let { key -> Marker.values().find { it.key == key } },
                studios = dto.studios.mapNotNull { it.name }.filter { it.isNotBlank() },
                originalName = dto.originalName.takeIf { it != dto.name } ?: "",
                productionYear = dto.productionYear?.takeIf { it > 0 },
                imdbRating = RatingDto.imdb(dto.ratings),
                kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
                releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) },
                share = ContentSharingHelper.movieMessage(dto.slug, dto.name),
                durationInMinutes = TimeUnit.SECONDS.toMinutes(dto.durationSec ?: 0L).toInt()
            )

        /**
         * Uses the same rules as fromMovieDto, except that the share text comes from seriesMessage
         * and durationInMinutes is always 0 whatever the DTO holds. For example, an original name
         * identical to the name still yields "".
         */
        fun fromSeriesDto(dto: SeriesDetailsDto): BaseVodInfo =
            BaseVodInfo(
                id = dto.id,
                name = dto.name,
                description = dto.description,
                actors = CastMemberDto.actors(dto.castMembers),
                directors = CastMemberDto.directors(dto.castMembers),
                writers = CastMemberDto.writers(dto.castMembers),
                ageRestrictionTag = dto.certificationRatings?.find { it.mayBeInappropriate == true }?.tag,
                countries = dto.countries?.map { it.name } ?: emptyList(),
                genres = dto.genres?.map { it.name } ?: emptyList(),
                slug = dto.slug,
                trailer = dto.trailer?.let { TrailerItem.fromDto(it) },
                language = dto.language?.name,
                preview = Image.preview(dto.images),
                poster = Image.poster(dto.images),
                banner = Image.banner(dto.images),
                catalogName = dto.catalog?.name,
                catalogLogo = Image.logo(dto.catalog?.images),
                studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
                marker = dto.markers?.firstOrNull().let { key -> Marker.values().find { it.key == key } },
                studios = dto.studios.mapNotNull { it.name }.filter { it.isNotBlank()},
                originalName = dto.originalName.takeIf { it != dto.name } ?: "",
                productionYear = dto.productionYear?.takeIf { it > 0 },
                imdbRating = RatingDto.imdb(dto.ratings),
                kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
                releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) },
                share = ContentSharingHelper.seriesMessage(dto.slug, dto.name),
                durationInMinutes = 0
            )
    }
}
