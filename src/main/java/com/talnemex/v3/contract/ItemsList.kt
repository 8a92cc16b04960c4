/*
 * A paged list: the view shows the list state, possibly offline, and asks for more near the end.
 */
package com.talnemex.v3.contract

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.v3.interactors.offline.MayOfflineState

object ItemsList {
    interface View {
        fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>)
    }

    interface Presenter {
        fun onScrollNearToEnd()
    }
}
