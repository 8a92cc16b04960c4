/*
 * Footer row of series details; its id is the series id plus "_footer", so it differs from the
 * header row's.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class SeriesDetailsFooterItem(val info: BaseVodInfo) : WithId {
    override val id: String get() = info.id + "_footer"
}
