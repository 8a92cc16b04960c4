/*
 * Binds one channel row of the TV guide: a favorite badge, the channel logo and a horizontal list
 * of that channel's program events. The event list is handed to a TvGuideChannelHolder that is
 * built once per view holder. It receives its own DiffAdapter, the loading, unavailable and list
 * views, the selection callback and the event width in pixels. bind sets the channel header and
 * then passes the whole channel to that holder.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.smartphone.TvGuideChannelHolder
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.AspectFrameLayout
import com.talnemex.widgets.BaseImageView

class TvGuideChannelViewHolder(
        itemView: View,
        onChannelClick: (ShortChannelItem) -> Unit,
        onEventClick: (ProgramEventItem) -> Unit,
        onEventSelected: (ProgramEventItem) -> Unit
) : TypedViewHolder<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(itemView) {
    private val favoriteLabel: ImageView = itemView.findViewById(R.id.favoriteLabel)
    private val favoriteLabelBackground: ImageView = itemView.findViewById(R.id.favoriteLabelBackground)
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val logoLayout: AspectFrameLayout = itemView.findViewById(R.id.logoLayout)

    /**
     * Each row gets its own adapter, whose event cells send taps to onEventClick, while
     * onEventSelected goes to the channel holder instead.
     */
    private val holder: TvGuideChannelHolder<ShortChannelItem, ProgramEventItem> = run {
        val eventAdapter = DiffAdapter().apply {
            register<ProgramEventItem>(R.layout.item_tv_guide_event) { TvGuideEventViewHolder(it, onEventClick) }
        }
        TvGuideChannelHolder(
                itemView.findViewById(R.id.loading),
                itemView.findViewById(R.id.unavailable),
                itemView.findViewById(R.id.eventsList),
                eventAdapter,
                onEventSelected,
                resources.getDimensionPixelSize(R.dimen.tv_grid_event_width)

        )
    }

    init {
        // Only the logo area is clickable, and the current item is read at tap time, so nothing is
        // reported before the first bind.
        logoLayout.setOnClickListener { item?.channel?.let(onChannelClick) }
    }

    override fun bind(item: TvGuideChannel<ShortChannelItem, ProgramEventItem>) {
        favoriteLabel.setVisible(item.channel.favorite)
        favoriteLabelBackground.setVisible(item.channel.favorite)

        logo.setImageEntity(item.channel.icon)
        holder.show(item)
    }
}
