/*
 * Binds a collection in three parts: a title with a "more" view, a banner showing the banner
 * entry's image and title, and a horizontal RecyclerView. The click listeners are set once in init
 * and read the current item when tapped. The banner opens the player through the router with the
 * banner's identity, and "more" passes the short collection to onCollectionClick. bind only fills
 * the views and shows "more" when hasMoreItems is true.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

/**
 * A collection whose first item is shown large: a tap on it plays that item. The other items
 * follow in a row, and "more" opens the whole collection.
 */
class SegmentWithBannerViewHolder(
    itemView: View,
    router: Router,
    private val onCollectionClick: (ShortCollectionItem) -> Unit
) : TypedViewHolder<CollectionWithItemsAndBanner>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val more: View = itemView.findViewById(R.id.more)
    private val banner: View = itemView.findViewById(R.id.banner)
    private val bannerImage: BaseImageView = itemView.findViewById(R.id.bannerImage)
    private val bannerTitle: TextView = itemView.findViewById(R.id.bannerTitle)
    private val list: RecyclerView = itemView.findViewById(R.id.list)
    /**
     * One adapter per holder; each bind hands it the new items instead of building another
     * adapter.
     */
    private val adapter = DiffAdapterUtils.createHorizontalAdapter(router)

    init {
        list.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        list.disableDefaultChangeAnimation()
        list.adapter = adapter
        more.setOnClickListener { item?.let { onCollectionClick(it.collection) } }
        // The router is captured from the constructor parameter, so no field holds it.
        banner.setOnClickListener { item?.let { router.showPlayer(it.banner.identity) } }
    }

    override fun bind(item: CollectionWithItemsAndBanner) {
        title.text = item.name
        more.setVisible(item.hasMoreItems)
        bannerImage.setImageEntity(item.banner.image)
        bannerTitle.text = item.banner.title
        adapter.showItems(item.items)
    }
}
