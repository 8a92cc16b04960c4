/*
 * Caches the last movie's details by id, each load converting the API's answer with
 * MovieDetailsItem.fromDto.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.items.MovieDetailsItem

object LastLoadedMovieDetailsCache : LastLoadedItemCache<MovieDetailsItem, String>() {
    override fun load(id: String) = Api().getMovieDetails(id)
        .map { MovieDetailsItem.fromDto(it) }
}
