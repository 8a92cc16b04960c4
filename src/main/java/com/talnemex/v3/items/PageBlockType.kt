/*
 * Models the kinds of block a page can show as a sealed, serializable hierarchy, and maps a raw
 * block DTO's type string to one of them.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.BlockDto
import java.io.Serializable

sealed class PageBlockType : Serializable {
    data class CollectionBlock(
        val collectionItem: ShortCollectionItem,
        val firstItemAsBanner: Boolean
    ) : PageBlockType()

    /**
     * Each singleton object returns itself from readResolve, so Java deserialization yields the
     * same instance and identity checks and when branches on these objects keep working.
     */
    object FavoriteChannels : PageBlockType() {
        private fun readResolve(): Any = FavoriteChannels
    }
    data class TournamentTables(
        val competitionId: String,
        val stageId: String? = null
    ) : PageBlockType()

    data class MatchesList(
        val competitionId: String
    ) : PageBlockType()

    data class CompetitionEventsCalendar(
        val competitionId: String
    ) : PageBlockType()

    object FavoriteMovies : PageBlockType() {
        private fun readResolve(): Any = FavoriteMovies
    }
    data class Banners(val pageId: String) : PageBlockType()
    object VoteOffer : PageBlockType() {
        private fun readResolve(): Any = VoteOffer
    }
    object ContinueWatching: PageBlockType() {
        private fun readResolve(): Any = ContinueWatching
    }

    companion object {
        /**
         * An unknown type string gives null, as does a collection block whose collection is
         * missing or rejected by ShortCollectionItem.fromDto, or a tournament, matches or calendar
         * block without a competitionId. firstItemAsBanner is true only when embedded_player is
         * exactly true, so null metadata gives false. Only Banners uses pageId.
         */
        fun fromDto(dto: BlockDto, pageId: String) = when (dto.type) {
            "collection_block" -> dto.collection
                ?.let { ShortCollectionItem.fromDto(it) }
                ?.let { item ->
                    CollectionBlock(
                        collectionItem = item,
                        firstItemAsBanner = dto.metadata?.embedded_player == true
                    )
                }
            "favorite_channels_block" -> FavoriteChannels
            "tournament_tables_block" ->
                dto.competitionId?.let {
                    // stageId is optional and passed through as given, so a null stageId still
                    // yields a TournamentTables block.
                    TournamentTables(
                        competitionId = it,
                        stageId = dto.stageId
                    )
                }
            "matches_list_block" ->
                dto.competitionId?.let { MatchesList(competitionId = it) }
            "matches_calendar_block" ->
                dto.competitionId?.let { CompetitionEventsCalendar(competitionId = it) }
            "favorite_movies_block" -> FavoriteMovies
            "banners_block" -> Banners(pageId)
            "continue_watching_block" -> ContinueWatching
            else -> null
        }
    }
}
