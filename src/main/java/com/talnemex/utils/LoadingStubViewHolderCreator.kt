/*
 * Wraps a view in a StubViewHolder typed for LoadingItem, with no router or callback attached.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.v3.items.LoadingItem

internal object LoadingStubViewHolderCreator : (View) -> StubViewHolder<LoadingItem> {
    override fun invoke(view: View): StubViewHolder<LoadingItem> = StubViewHolder(view)
}
