/*
 * Holds one news entry built from its API transfer object, with an id for diffed lists; it is
 * Serializable and has a nullable poster and publish date.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.NewsDto

import java.io.Serializable
import java.util.Date

data class NewsItem(
    override val id: String,
    val title: String,
    val bodyHtml: String,
    val poster: Image?,
    val publishedAt: Date?
) : WithId, Serializable {
    companion object {
        /**
         * Maps the DTO's name to title and body to bodyHtml, takes the header image from its
         * images, and parses the publish date string.
         */
        fun fromDto(dto: NewsDto) = NewsItem(
            id = dto.id,
            title = dto.name,
            bodyHtml = dto.body,
            poster = Image.header(dto.images),
            publishedAt = DateFormatHelper.parseDateString(dto.publishedAt, null)
        )
    }
}
