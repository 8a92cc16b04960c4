/*
 * Header row holding VOD info and a nullable favorite flag, copied from either a stub or a full
 * movie details item.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class MovieDetailsHeaderItem(val info: BaseVodInfo, val favorite: Boolean?) : WithId {
    constructor(item: MovieDetailsStubItem) : this(item.info, item.favorite)

    constructor(item: MovieDetailsItem) : this(item.info, item.favorite)

    override val id = info.id
}
