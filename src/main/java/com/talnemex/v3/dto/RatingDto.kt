package com.talnemex.v3.dto

/**
 * type names the rating source, e.g. "imdb" or "kinopoisk".
 */
data class RatingDto(
        val type: String?,
        val value: Float?
) {
    companion object {
        fun imdb(ratings: List<RatingDto>?): Float? = valueOf(ratings, "imdb")

        fun kinopoisk(ratings: List<RatingDto>?): Float? = valueOf(ratings, "kinopoisk")

        private fun valueOf(ratings: List<RatingDto>?, type: String) = ratings?.firstOrNull { it.type == type }?.value
    }
}
