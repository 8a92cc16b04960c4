/*
 * Binds one banner: the poster image, title and subtitle, each text handled through setTextOrHide.
 * The text block is placed by combining one vertical and one horizontal gravity flag.
 */
package com.talnemex.v3.viewholders

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.widgets.BaseImageView

/**
 * A banner: its picture with the title and subtitle placed where the banner asks.
 */
class BannerViewHolder(itemView: View, onClick: (ShortBannerItem) -> Unit) : TypedViewHolder<ShortBannerItem>(itemView, onClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val textContainer: LinearLayout = itemView.findViewById(R.id.textContainer)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    override fun bind(item: ShortBannerItem) {
        poster.setImageEntity(item.poster)
        title.setTextOrHide(item.title)
        subtitle.setTextOrHide(item.subtitle)
        // Only TOP maps to top; every other value falls through to bottom.
        val vertical = when (item.verticalGravity) {
            ShortBannerItem.VerticalBannerGravity.TOP -> Gravity.TOP
            else -> Gravity.BOTTOM
        }
        // RIGHT maps to END and the fallback to START, which are relative to layout direction, so
        // in a right-to-left layout RIGHT ends up on the left.
        val horizontal = when (item.horizontalGravity) {
            ShortBannerItem.HorizontalBannerGravity.RIGHT -> Gravity.END
            ShortBannerItem.HorizontalBannerGravity.CENTER -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.START
        }
        // For example, TOP with CENTER gives Gravity.TOP or Gravity.CENTER_HORIZONTAL: text at the
        // top, centred across.
        textContainer.gravity = vertical or horizontal
    }
}
