/*
 * Holds the view lookups and binding logic for a VOD item's detail header and footer, each filled
 * from a BaseVodInfo, so several holders can share them. The header fills a poster, the names, one
 * joined facts line and an age tag, and exposes bookmark for its holder to handle. The footer
 * keeps the trailer it last bound, so its click listener, set once, hands that trailer to the
 * callback.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.v3.items.TrailerItem
import com.talnemex.widgets.BaseImageView

/**
 * The views of item_vod_details_header, shared by the movie and the series headers.
 */
internal class VodHeaderViews(itemView: View) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val originalName: TextView = itemView.findViewById(R.id.originalName)
    private val info: TextView = itemView.findViewById(R.id.info)
    private val age: TextView = itemView.findViewById(R.id.age)
    val bookmark: TextView = itemView.findViewById(R.id.bookmark)

    fun bind(vod: BaseVodInfo) {
        poster.setImageEntity(vod.poster ?: vod.preview)
        name.text = vod.name
        originalName.setTextOrHide(vod.originalName.takeIf { it.isNotBlank() && it != vod.name })
        // Missing facts drop out of the line. Example: year 2010, genres Drama and Crime, no
        // countries and rating 7.84 give "2010 · Drama, Crime · IMDb 7.8" in a locale with a
        // decimal point. With nothing present, the empty string becomes null.
        info.setTextOrHide(listOfNotNull(
                vod.productionYear?.toString(),
                vod.genres.takeIf { it.isNotEmpty() }?.joinToString(),
                vod.countries.takeIf { it.isNotEmpty() }?.joinToString(),
                vod.imdbRating?.let { "IMDb %.1f".format(it) }
        ).joinToString(" · ").takeIf { it.isNotEmpty() })
        age.setTextOrHide(vod.ageRestrictionTag)
    }
}

/**
 * The views of item_movie_details_footer and item_series_details_footer: description, people and
 * the trailer button (shown only when there is a trailer).
 */
internal class VodFooterViews(itemView: View, onTrailerClick: (TrailerItem) -> Unit) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val cast: TextView = itemView.findViewById(R.id.cast)
    private val trailer: TextView = itemView.findViewById(R.id.trailer)
    /**
     * bind sets this and the click listener reads it, so a reused view opens the trailer of its
     * latest binding, or does nothing when that binding had none.
     */
    private var shownTrailer: TrailerItem? = null

    init {
        trailer.setOnClickListener { shownTrailer?.let(onTrailerClick) }
    }

    fun bind(vod: BaseVodInfo, showTitle: Boolean) {
        title.text = vod.name
        title.setVisible(showTitle)
        description.setTextOrHide(vod.description.takeIf { it.isNotBlank() })
        val resources = cast.resources
        // Directors and actors each become a formatted line only when their list is not empty;
        // when both are empty, null is passed.
        cast.setTextOrHide(listOfNotNull(
                vod.directors.takeIf { it.isNotEmpty() }?.let { resources.getString(R.string.directors_format, it.joinToString()) },
                vod.actors.takeIf { it.isNotEmpty() }?.let { resources.getString(R.string.actors_format, it.joinToString()) }
        ).joinToString("\n").takeIf { it.isNotEmpty() })
        shownTrailer = vod.trailer
        trailer.setVisible(vod.trailer != null)
    }
}
