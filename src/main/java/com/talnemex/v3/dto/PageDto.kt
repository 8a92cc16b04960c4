package com.talnemex.v3.dto

/**
 * type is one of "main_page", "built_in_page", "content_page" or "competition_page"; uid names a
 * built-in page ("main", "movies", "series", "tv", "epg" or "subscribe").
 */
data class PageDto(
        val id: String,
        val slug: String,
        val name: String?,
        val images: List<ImageDto>?,
        val type: String,
        val uid: String?,
        val blocks: List<BlockDto>?
)
