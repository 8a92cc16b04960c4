/*
 * Shared contract for short VOD entries, combining an id, a content identity, display fields and
 * Serializable.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

interface ShortVodItem : WithId, WithContentIdentity, Serializable {
    val name: String
    val firstGenre: String?
    val poster: Image?
    val catalogLogo: Image?
    val studioLogo: Image?
    val marker: Marker?
}
