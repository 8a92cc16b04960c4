/*
 * Turns a page DTO into an ordered list of serializable block items. Each block's type is resolved
 * by PageBlockType.fromDto, and blocks it cannot resolve are dropped.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.BlockDto
import com.talnemex.v3.dto.PageDto
import java.io.Serializable

data class PageBlockItem(
    val id: String?,
    val type: PageBlockType
) : Serializable {
    companion object {
        private const val VOTE_OFFER_ID = "vote_offer"

        // The main page starts with a vote offer block, followed by the page's own blocks
        fun fromPage(page: PageDto, isMainPage: Boolean) =
            listOfNotNull(
                (if (isMainPage) PageBlockType.VoteOffer else null)?.let {
                    PageBlockItem(
                        id = VOTE_OFFER_ID,
                        type = it
                    )
                }
            ) + (page.blocks?.mapNotNull { fromDto(it, page.id) } ?: emptyList())

        /**
         * Returns null when the block type is unrecognised or lacks required data, which is why
         * fromPage uses mapNotNull. The item id is copied from the DTO and may be null.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockItem? =
            PageBlockType.fromDto(dto, pageId)?.let {
                PageBlockItem(id = dto.id, type = it)
            }
    }
}
