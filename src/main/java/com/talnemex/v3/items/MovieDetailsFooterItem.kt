/*
 * Footer row wrapping VOD info and reusing the info's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class MovieDetailsFooterItem(val info: BaseVodInfo) : WithId {
    override val id = info.id
}
