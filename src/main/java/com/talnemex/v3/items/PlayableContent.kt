/*
 * Holds what is needed to play one item of any kind; its kind yields a live flag and a
 * ContentIdentity, and two factories build trailer and highlight entries.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

// General data to play any kind of content
data class PlayableContent(
        override val id: String,
        val slug: String,
        val type: Type,
        val allowedDrms: List<String>,
        val logo: Image? = null,
        val preview: Image? = null,
        val title: String? = null,
        val subtitle: String? = null,
        val parentId: String? = null,
        val dvbPosition: Int? = null
) : WithId, Serializable {

    enum class Type(val apiType: String) {
        MOVIE("movies"),
        TRAILER("extra_videos"),
        EPISODE("episodes"),
        CHANNEL("channels"),
        CATCHUP("program_events"),
        HIGHLIGHT("competitions/highlights"),
    }

    /**
     * Set once at construction and true only for CHANNEL; as a body property it is left out of
     * equals, hashCode and copy.
     */
    val isLive = type == Type.CHANNEL

    companion object {
        /**
         * The trailer id also serves as slug, no DRMs are listed, and logo, subtitle, parentId and
         * dvbPosition stay null.
         */
        fun fromTrailer(trailer: TrailerItem) = PlayableContent(
                id = trailer.id,
                slug = trailer.id,
                type = Type.TRAILER,
                allowedDrms = emptyList(),
                preview = trailer.preview,
                title = trailer.name
        )

        fun fromHighlight(highlight: MatchHighlightItem) = PlayableContent(
                id = highlight.id,
                slug = highlight.id,
                type = Type.HIGHLIGHT,
                allowedDrms = emptyList(),
                preview = highlight.preview,
                title = highlight.title
        )
    }

    /**
     * The when is exhaustive, so a new Type constant fails to compile until mapped here; CATCHUP
     * is the only kind whose name changes, becoming EVENT.
     */
    val identity = ContentIdentity(
            id, when (type) {
        PlayableContent.Type.MOVIE -> ContentIdentity.Type.MOVIE
        PlayableContent.Type.TRAILER -> ContentIdentity.Type.TRAILER
        PlayableContent.Type.EPISODE -> ContentIdentity.Type.EPISODE
        PlayableContent.Type.CHANNEL -> ContentIdentity.Type.CHANNEL
        PlayableContent.Type.CATCHUP -> ContentIdentity.Type.EVENT
        PlayableContent.Type.HIGHLIGHT -> ContentIdentity.Type.HIGHLIGHT
    }
    )
}
