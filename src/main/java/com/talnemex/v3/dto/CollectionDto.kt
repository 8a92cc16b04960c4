package com.talnemex.v3.dto

/**
 * type names what the collection holds, e.g. "movies_poster_collection" or "channels_collection".
 */
data class CollectionDto(
        val id: String,
        val name: String,
        val type: String
)
