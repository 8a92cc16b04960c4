package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class SegmentCollectionFactory(private val router: Router) : (View) -> SegmentViewHolder<CollectionWithItems> {
    /**
     * The router goes to the holder and is also used by showAllAction, which opens the clicked item's
     * collection.
     */
    override fun invoke(view: View) = SegmentViewHolder<CollectionWithItems>(view, router, showAllAction = { item ->
        router.showCollectionDetails(item.collection)
    })
}
