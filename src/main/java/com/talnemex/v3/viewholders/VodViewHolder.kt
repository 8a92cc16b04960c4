/*
 * Binds a short VOD item into a card with a poster and a name, plus a genre and a marker label
 * when the layout has those views. Clicks go to onClick through the base constructor.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortVodItem
import com.talnemex.widgets.BaseImageView

/**
 * A movie or series card: picture, name, first genre and marker.
 */
open class VodViewHolder<T : ShortVodItem>(itemView: View, onClick: (T) -> Unit) : TypedViewHolder<T>(itemView, onClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val name: TextView = itemView.findViewById(R.id.name)
    /**
     * Nullable because a layout may lack these views; findViewById then returns null and those
     * parts are skipped.
     */
    private val genre: TextView? = itemView.findViewById(R.id.genre)
    private val marker: TextView? = itemView.findViewById(R.id.marker)

    override fun bind(item: T) {
        poster.setImageEntity(item.poster)
        name.text = item.name
        genre?.setTextOrHide(item.firstGenre)
        marker?.let { label ->
            val itemMarker = item.marker
            // When the item has a marker, both the label's text and its background come from that
            // marker's resources.
            label.setVisible(itemMarker != null)
            if (itemMarker != null) {
                label.setText(itemMarker.nameRes)
                label.setBackgroundResource(itemMarker.backgroundRes)
            }
        }
    }
}
