/*
 * Header row of series details, identified by the series id itself.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class SeriesDetailsHeaderItem(val info: BaseVodInfo) : WithId {
    override val id: String get() = info.id
}
