package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * The banners of a page, shown as one row; currentIndex is the banner on screen.
 */
data class BannersList(
    val items: List<ShortBannerItem>,
    val currentIndex: Int = 0
) : WithId {
    override val id: String = "banners"
}
