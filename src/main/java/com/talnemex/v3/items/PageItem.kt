/*
 * Turns a PageDto into a serializable menu page model. fromDto first picks the screen action from
 * the DTO type, or from the uid for built-in pages. It then builds the page blocks and picks an
 * optional bundled icon by uid. A blocks page that holds only one collection block, and is not the
 * main page, is collapsed into a collection action that carries that collection as its argument.
 */
package com.talnemex.v3.items

import com.talnemex.app.Page
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.v3.dto.PageDto

import java.io.Serializable

data class PageItem(
        override val id: String,
        val slug: String,
        val name: String,
        val pageAction: String,
        val pageArgsItem: Serializable?,
        val icon: Image?,
        val predefinedImageRes: Int?,
        val blocks: List<PageBlockItem>
) : WithId, Serializable {

    /**
     * Compares every constructor property, including the block list and the page arguments.
     */
    override fun equals(other: Any?): Boolean {
        return other is PageItem && id == other.id && slug == other.slug && name == other.name && pageAction == other.pageAction && predefinedImageRes == other.predefinedImageRes &&
                pageArgsItem == other.pageArgsItem && icon == other.icon && blocks == other.blocks
    }

    companion object {
        /**
         * A built_in_page whose uid is not listed here gets no action, so fromDto returns null for
         * it.
         */
        private val actionsByUid = mapOf(
                "main" to Page.BLOCKS_PAGE,
                "movies" to Page.MOVIES,
                "series" to Page.SERIALS,
                "tv" to Page.TV,
                "epg" to Page.EPG,
                "subscribe" to Page.FEATURED_PRODUCTS
        )

        /**
         * Only these five uids get a bundled icon; every other page gets a null
         * predefinedImageRes.
         */
        private val predefinedImagesByUid = mapOf(
                "main" to R.drawable.ic_menu_promo,
                "epg" to R.drawable.ic_menu_epg,
                "tv" to R.drawable.ic_menu_live_tv,
                "movies" to R.drawable.ic_menu_movies,
                "series" to R.drawable.ic_menu_serials
        )

        /**
         * Returns null when the DTO type is not one of the four known types.
         */
        fun fromDto(dto: PageDto): PageItem? {
            val action = when (dto.type) {
                "competition_page" -> Page.BLOCKS_PAGE
                "main_page" -> Page.BLOCKS_PAGE
                "built_in_page" -> actionsByUid[dto.uid]
                "content_page" -> Page.BLOCKS_PAGE
                else -> null
            }
            return action?.let {
                // Main pages are never collapsed into a collection, whether they are marked by uid
                // or by type.
                val isMain = dto.uid == "main" || dto.type == "main_page"
                val blocks = PageBlockItem.fromPage(dto, isMain)
                // A blocks page holding a single collection block opens that collection directly
                val shortCollection = blocks.firstOrNull()
                        .takeIf { action == Page.BLOCKS_PAGE && blocks.size == 1 && !isMain }
                        ?.let { it.type as? PageBlockType.CollectionBlock }
                // For example, a content_page with one collection block becomes Page.COLLECTION
                // with that block's collectionItem as its argument. With two blocks it stays
                // BLOCKS_PAGE, and its argument stays null.
                val resultingAction = if (shortCollection != null) Page.COLLECTION else it
                val pageArgsItem = shortCollection?.collectionItem
                PageItem(
                        id = dto.id,
                        slug = dto.slug,
                        name = dto.name.orEmpty(),
                        icon = Image.icon(dto.images),
                        pageAction = resultingAction,
                        pageArgsItem = pageArgsItem,
                        predefinedImageRes = predefinedImagesByUid[dto.uid],
                        blocks = blocks
                )
            }
        }
    }
}
