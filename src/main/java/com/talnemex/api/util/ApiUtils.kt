package com.talnemex.api.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchHighlightDto
import com.talnemex.v3.dto.MatchOrHighlightDto
import java.util.Locale
import java.util.TimeZone

object ApiUtils {

    /**
     * Reads the server's JSON. A match-or-highlight entry is told apart by its "object" key.
     */
    val GSON: Gson = GsonBuilder()
        .registerTypeAdapter(MatchOrHighlightDto::class.java, JsonDeserializer { json, _, context ->
            when (json.asJsonObject.get("object")?.asString) {
                "highlight" -> MatchOrHighlightDto.Highlight(context.deserialize<MatchHighlightDto>(json, MatchHighlightDto::class.java))
                else -> MatchOrHighlightDto.Match(context.deserialize<MatchDto>(json, MatchDto::class.java))
            }
        })
        .create()

    /**
     * The parameters every request carries. A new map on each call, so callers may add to it.
     */
    @JvmStatic
    fun getDefQuery(): MutableMap<String, String> = linkedMapOf(
        "locale" to Locale.getDefault().language,
        "timezone" to TimeZone.getDefault().id
    )

    /**
     * One page of a list with the params of the next page: the offset after this page, or null
     * once the server's total count is reached.
     */
    fun <P, T> mapResponseToChunk(response: ListItemsResponse<T>, params: P, next: P.(Int) -> P): ItemsChunk<P, T> {
        val pagination = response.meta.pagination
        val nextOffset = pagination.offset + pagination.count
        return ItemsChunk(
            response.data.orEmpty(),
            params.takeIf { response.paginationTotalCount > nextOffset }?.next(nextOffset),
            response.paginationTotalCount.toLong()
        )
    }
}
